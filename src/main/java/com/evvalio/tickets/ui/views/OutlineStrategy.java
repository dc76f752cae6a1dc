/*
 * Contract for giving a view's outline provider and applying a sized outline.
 */
package com.evvalio.tickets.ui.views;

import android.view.View;
import android.view.ViewOutlineProvider;

public interface OutlineStrategy {
   ViewOutlineProvider getOutlineProvider();

   void applyOutline(View view, int width, int height, boolean roundedCorners);
}
