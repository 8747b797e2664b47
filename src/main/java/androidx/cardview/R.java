package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903132;
        public static final int cardCornerRadius = 2130903133;
        public static final int cardElevation = 2130903134;
        public static final int cardMaxElevation = 2130903135;
        public static final int cardPreventCornerOverlap = 2130903136;
        public static final int cardUseCompatPadding = 2130903137;
        public static final int cardViewStyle = 2130903138;
        public static final int contentPadding = 2130903201;
        public static final int contentPaddingBottom = 2130903202;
        public static final int contentPaddingLeft = 2130903203;
        public static final int contentPaddingRight = 2130903204;
        public static final int contentPaddingTop = 2130903205;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 2131034152;
        public static final int cardview_light_background = 2131034153;
        public static final int cardview_shadow_end_color = 2131034154;
        public static final int cardview_shadow_start_color = 2131034155;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 2131099726;
        public static final int cardview_default_elevation = 2131099727;
        public static final int cardview_default_radius = 2131099728;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131623948;
        public static final int CardView = 2131624132;
        public static final int CardView_Dark = 2131624133;
        public static final int CardView_Light = 2131624134;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {16843071, 16843072, 2130903132, 2130903133, 2130903134, 2130903135, 2130903136, 2130903137, 2130903201, 2130903202, 2130903203, 2130903204, 2130903205};

        private styleable() {
        }
    }
}
