package com.synerex.mdcdialog;

public final class R {
    public static final class anim {
        public static final int push_down_in = 0x7f05000c;
        public static final int push_down_out = 0x7f05000d;
        public static final int push_up_in = 0x7f050013;
    }
    public static final class attr {
        public static final int cardBackgroundColor = 0x7f01002e;
        public static final int cardCornerRadius = 0x7f01002f;
        public static final int cardElevation = 0x7f010030;
        public static final int cardMaxElevation = 0x7f010031;
        public static final int cardPreventCornerOverlap = 0x7f010033;
        public static final int cardUseCompatPadding = 0x7f010032;
        public static final int contentPadding = 0x7f010034;
        public static final int contentPaddingBottom = 0x7f010038;
        public static final int contentPaddingLeft = 0x7f010035;
        public static final int contentPaddingRight = 0x7f010036;
        public static final int contentPaddingTop = 0x7f010037;
    }
    public static final class color {
        public static final int cardview_dark_background = 0x7f0e009f;
        public static final int cardview_light_background = 0x7f0e00a0;
        public static final int cardview_shadow_end_color = 0x7f0e00a1;
        public static final int cardview_shadow_start_color = 0x7f0e00a2;
        public static final int colorAccent = 0x7f0e00a3;
        public static final int colorPrimary = 0x7f0e00a4;
        public static final int colorPrimaryDark = 0x7f0e00a5;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090007;
        public static final int activity_vertical_margin = 0x7f090008;
        public static final int cardview_compat_inset_shadow = 0x7f090066;
        public static final int cardview_default_elevation = 0x7f090067;
        public static final int cardview_default_radius = 0x7f090068;
    }
    public static final class drawable {
        public static final int bg_blue = 0x7f02003d;
        public static final int bg_blue_no_corner = 0x7f02003e;
        public static final int bg_blue_one_corner = 0x7f02003f;
        public static final int bg_button_mdc_dialog = 0x7f020040;
        public static final int bg_dialog = 0x7f020043;
        public static final int bg_header_mdc_dialog = 0x7f020049;
        public static final int bg_red = 0x7f02004f;
        public static final int bg_red_one_corner = 0x7f020050;
        public static final int bg_screen_land = 0x7f020051;
        public static final int bg_white = 0x7f020055;
        public static final int bg_white_no_corner = 0x7f020056;
        public static final int bg_white_one_corner = 0x7f020057;
        public static final int bg_yellow = 0x7f020058;
        public static final int bg_yellow_one_corner = 0x7f020059;
        public static final int ic_lsp = 0x7f020098;
        public static final int ico_delete = 0x7f0200ab;
        public static final int ico_error = 0x7f0200ac;
        public static final int ico_system = 0x7f0200ad;
        public static final int live_stream_media = 0x7f0200af;
    }
    public static final class id {
        public static final int button1 = 0x7f0f0158;
        public static final int button2 = 0x7f0f0159;
        public static final int button3 = 0x7f0f015a;
        public static final int button4 = 0x7f0f0181;
        public static final int et_url = 0x7f0f00ec;
        public static final int iv_banner = 0x7f0f015d;
        public static final int iv_icon = 0x7f0f0152;
        public static final int ll_content = 0x7f0f015c;
        public static final int ll_footer = 0x7f0f0157;
        public static final int rl_container = 0x7f0f015b;
        public static final int rl_content = 0x7f0f0153;
        public static final int rl_header = 0x7f0f0156;
        public static final int textView = 0x7f0f012f;
        public static final int textView2 = 0x7f0f009a;
        public static final int textView3 = 0x7f0f0127;
        public static final int tv_cancel = 0x7f0f0154;
        public static final int tv_des = 0x7f0f015e;
        public static final int tv_message = 0x7f0f015f;
        public static final int tv_ok = 0x7f0f0155;
        public static final int tv_title = 0x7f0f0123;
    }
    public static final class layout {
        public static final int activity_main = 0x7f040022;
        public static final int dialog_network_stream = 0x7f040040;
        public static final int mdc_dialog = 0x7f04005d;
        public static final int mdc_dialog_dark = 0x7f04005e;
        public static final int mdc_product = 0x7f04005f;
        public static final int message_dialog = 0x7f040060;
        public static final int test = 0x7f04007c;
    }
    public static final class style {
        public static final int Animations = 0x7f0a007a;
        public static final int Animations_PopUpMenu = 0x7f0a007b;
        public static final int Animations_PopUpMenu_MDCProduct = 0x7f0a007c;
        public static final int CardView = 0x7f0a00af;
        public static final int CardView_Dark = 0x7f0a00b0;
        public static final int CardView_Light = 0x7f0a00b1;
        public static final int MDCAds = 0x7f0a00b7;
        public static final int MDCDialog = 0x7f0a00b8;
    }
    public static final class styleable {
        public static final int[] CardView = { 0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038 };
        public static final int CardView_cardBackgroundColor = 0;
        public static final int CardView_cardCornerRadius = 1;
        public static final int CardView_cardElevation = 2;
        public static final int CardView_cardMaxElevation = 3;
        public static final int CardView_cardPreventCornerOverlap = 5;
        public static final int CardView_cardUseCompatPadding = 4;
        public static final int CardView_contentPadding = 6;
        public static final int CardView_contentPaddingBottom = 10;
        public static final int CardView_contentPaddingLeft = 7;
        public static final int CardView_contentPaddingRight = 8;
        public static final int CardView_contentPaddingTop = 9;
    }
}
