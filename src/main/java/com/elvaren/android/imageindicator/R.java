package com.elvaren.android.imageindicator;

@SuppressWarnings("all")
public final class R {
    private R() {

    }

    public static final class layout {
        public static final int image_indicator_layout = 0x7f0a0062;

        private layout() {

        }
    }


    public static final class id {
        public static final int image_indicater_layout = 0x7f0800af;
        public static final int left_button = 0x7f0800e2;
        public static final int right_button = 0x7f080143;
        public static final int view_pager = 0x7f080213;

        private id() {

        }
    }

    public static final class drawable {
        public static final int image_indicator_arrow_left = 0x7f070102;
        public static final int image_indicator_arrow_left_focus = 0x7f070103;
        public static final int image_indicator_arrow_left_selector = 0x7f070104;
        public static final int image_indicator_arrow_right = 0x7f070105;
        public static final int image_indicator_arrow_right_focus = 0x7f070106;
        public static final int image_indicator_arrow_right_selector = 0x7f070107;
        public static final int image_indicator_dot = 0x7f070108;
        public static final int image_indicator_dot_focus = 0x7f070109;

        private drawable() {

        }
    }
}
