/*
 * Lets a tab fragment take over the back button from its hosting activity.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

public interface BackPressListener {

    void handleBack();
}
