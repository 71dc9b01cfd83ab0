package com.obnovia.permission;

public final class R {
    public static final class string {
        public static final int app_name = 2131492929;

        /**
         * Private constructor, so this class only serves as a holder of int constants.
         */
        private string() {
        }
    }
}
