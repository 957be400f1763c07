package com.aw.homestay.resources;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int app_icon = 2131099733;

        private drawable() {
        }
    }
}
