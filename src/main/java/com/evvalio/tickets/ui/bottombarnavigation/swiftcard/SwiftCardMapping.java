/*
 * Declares an interface whose constant, set when the interface initializes, creates the nested
 * holder's single instance and stores true.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swiftcard;

public interface SwiftCardMapping {

    boolean initialized = initialize();

    final class SingletonHolder {
        static final SingletonHolder instance = new SingletonHolder();

        private SingletonHolder() {}
    }

    static boolean initialize() {
        SingletonHolder holder = SingletonHolder.instance;
        return true;
    }
}
