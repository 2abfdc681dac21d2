package com.synerex.ads;

public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010023;
		public static final int adSizes = 0x7f010024;
		public static final int adUnitId = 0x7f010025;
		public static final int buttonSize = 0x7f01007e;
		public static final int circleCrop = 0x7f01005e;
		public static final int colorScheme = 0x7f01007f;
		public static final int imageAspectRatio = 0x7f01005d;
		public static final int imageAspectRatioAdjust = 0x7f01005c;
		public static final int layoutManager = 0x7f01006b;
		public static final int reverseLayout = 0x7f01006d;
		public static final int scopeUris = 0x7f010080;
		public static final int spanCount = 0x7f01006c;
		public static final int stackFromEnd = 0x7f01006e;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f0e00ee;
		public static final int common_google_signin_btn_text_dark_default = 0x7f0e00ac;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f0e00ad;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f0e00ae;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f0e00af;
		public static final int common_google_signin_btn_text_light = 0x7f0e00ef;
		public static final int common_google_signin_btn_text_light_default = 0x7f0e00b0;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f0e00b1;
		public static final int common_google_signin_btn_text_light_focused = 0x7f0e00b2;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f0e00b3;
		public static final int mmadsdk_inline_video_controls_background = 0x7f0e00c9;
		public static final int mmadsdk_lightbox_curtain_background = 0x7f0e00ca;
	}

	public static final class dimen {
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f090073;

		public static final int mmadsdk_ad_button_height = 0x7f090011;
		public static final int mmadsdk_ad_button_padding_left = 0x7f090012;
		public static final int mmadsdk_ad_button_width = 0x7f090013;
		public static final int mmadsdk_control_button_height = 0x7f090014;
		public static final int mmadsdk_control_button_max_width_height = 0x7f090074;
		public static final int mmadsdk_control_button_min_width_height = 0x7f090075;
		public static final int mmadsdk_control_button_width = 0x7f090015;
		public static final int mmadsdk_lightbox_bottom_margin = 0x7f090016;
		public static final int mmadsdk_lightbox_fullscreen_companion_top_margin = 0x7f090017;
		public static final int mmadsdk_lightbox_height = 0x7f090018;
		public static final int mmadsdk_lightbox_minimize_button_height = 0x7f090019;
		public static final int mmadsdk_lightbox_minimize_button_right_margin = 0x7f09001a;
		public static final int mmadsdk_lightbox_minimize_button_top_margin = 0x7f09001b;
		public static final int mmadsdk_lightbox_minimize_button_width = 0x7f09001c;
		public static final int mmadsdk_lightbox_replay_button_height = 0x7f09001d;
		public static final int mmadsdk_lightbox_replay_button_width = 0x7f09001e;
		public static final int mmadsdk_lightbox_right_margin = 0x7f09001f;
		public static final int mmadsdk_lightbox_top_margin = 0x7f090020;
		public static final int mmadsdk_lightbox_width = 0x7f090021;
		public static final int mmadsdk_mraid_resize_close_area_size = 0x7f090076;
	}

	public static final class drawable {
		public static final int close_red = 0x7f02006d;
		public static final int common_full_open_on_phone = 0x7f02006e;
		public static final int common_google_signin_btn_icon_dark = 0x7f02006f;
		public static final int common_google_signin_btn_icon_dark_disabled = 0x7f020070;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020071;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020072;
		public static final int common_google_signin_btn_icon_dark_pressed = 0x7f020073;
		public static final int common_google_signin_btn_icon_light = 0x7f020074;
		public static final int common_google_signin_btn_icon_light_disabled = 0x7f020075;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f020076;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f020077;
		public static final int common_google_signin_btn_icon_light_pressed = 0x7f020078;
		public static final int common_google_signin_btn_text_dark = 0x7f020079;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f02007a;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f02007b;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f02007c;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f02007d;
		public static final int common_google_signin_btn_text_light = 0x7f02007e;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f02007f;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020080;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020081;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f020082;
		public static final int ic_remove_ads = 0x7f0200a3;

		public static final int mmadsdk_close = 0x7f0200b4;

		public static final int mmadsdk_expand_collapse = 0x7f0200b5;
		public static final int mmadsdk_fullscreen = 0x7f0200b6;
		public static final int mmadsdk_inline_video_progress_bar = 0x7f0200b7;
		public static final int mmadsdk_lightbox_down = 0x7f0200b8;
		public static final int mmadsdk_lightbox_replay = 0x7f0200b9;
		public static final int mmadsdk_mute_unmute = 0x7f0200ba;
		public static final int mmadsdk_no_sound = 0x7f0200bb;
		public static final int mmadsdk_pause = 0x7f0200bc;
		public static final int mmadsdk_play = 0x7f0200bd;
		public static final int mmadsdk_play_pause = 0x7f0200be;
		public static final int mmadsdk_sound = 0x7f0200bf;
		public static final int mmadsdk_unfullscreen = 0x7f0200c0;
		public static final int mmadsdk_vast_close = 0x7f0200c1;
		public static final int mmadsdk_vast_opacity = 0x7f0200c2;
		public static final int mmadsdk_vast_replay = 0x7f0200c3;
		public static final int mmadsdk_vast_skip = 0x7f0200c4;
	}

	public static final class id {
		public static final int adjust_height = 0x7f0f0045;
		public static final int adjust_width = 0x7f0f0046;
		public static final int ads_close_btn = 0x7f0f0004;
		public static final int ads_id = 0x7f0f0005;
		public static final int auto = 0x7f0f004f;
		public static final int dark = 0x7f0f0050;
		public static final int fl_ads_id = 0x7f0f0006;
		public static final int icon_only = 0x7f0f004c;
		public static final int item_touch_helper_previous_elevation = 0x7f0f0008;
		public static final int light = 0x7f0f0051;

		public static final int mmadsdk_inline_video_mute_unmute_button = 0x7f0f000b;
		public static final int mmadsdk_inline_video_play_pause_button = 0x7f0f000c;
		public static final int mmadsdk_light_box_video_view = 0x7f0f000d;
		public static final int mmadsdk_vast_video_control_buttons = 0x7f0f000e;
		public static final int none = 0x7f0f0029;
		public static final int standard = 0x7f0f004d;
		public static final int wide = 0x7f0f004e;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f0c0005;
	}

	public static final class layout {
		public static final int view_mopub = 0x7f04007f;
	}

	public static final class string {
		public static final int accept = 0x7f08000d;
		public static final int app_name = 0x7f080034;
		public static final int common_google_play_services_enable_button = 0x7f08000e;
		public static final int common_google_play_services_enable_text = 0x7f08000f;
		public static final int common_google_play_services_enable_title = 0x7f080010;
		public static final int common_google_play_services_install_button = 0x7f080011;
		public static final int common_google_play_services_install_text = 0x7f080012;
		public static final int common_google_play_services_install_title = 0x7f080013;
		public static final int common_google_play_services_notification_ticker = 0x7f080014;
		public static final int common_google_play_services_unknown_issue = 0x7f080015;
		public static final int common_google_play_services_unsupported_text = 0x7f080016;
		public static final int common_google_play_services_update_button = 0x7f080017;
		public static final int common_google_play_services_update_text = 0x7f080018;
		public static final int common_google_play_services_update_title = 0x7f080019;
		public static final int common_google_play_services_updating_text = 0x7f08001a;
		public static final int common_google_play_services_wear_update_text = 0x7f08001b;
		public static final int common_open_on_phone = 0x7f08001c;
		public static final int common_signin_button_text = 0x7f08001d;
		public static final int common_signin_button_text_long = 0x7f08001e;
		public static final int create_calendar_message = 0x7f08001f;
		public static final int create_calendar_title = 0x7f080020;
		public static final int debug_menu_ad_information = 0x7f080021;
		public static final int debug_menu_creative_preview = 0x7f080022;
		public static final int debug_menu_title = 0x7f080023;
		public static final int debug_menu_troubleshooting = 0x7f080024;
		public static final int decline = 0x7f080025;
		public static final int mmadsdk_app_name = 0x7f08004e;
		public static final int store_picture_message = 0x7f08002d;
		public static final int store_picture_title = 0x7f08002e;
	}

	public static final class style {
		public static final int Theme_IAPTheme = 0x7f0a0100;

		public static final int Theme_MMTransparent = 0x7f0a0101;
	}

	public static final class styleable {
		public static final int[] AdsAttrs = {
				0x7f010023, 0x7f010024, 0x7f010025
		};
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
		public static final int[] LoadingImageView = {
				0x7f01005c, 0x7f01005d, 0x7f01005e
		};
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] RecyclerView = {
				0x010100c4, 0x7f01006b, 0x7f01006c, 0x7f01006d, 0x7f01006e
		};
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_layoutManager = 1;
		public static final int RecyclerView_reverseLayout = 3;
		public static final int RecyclerView_spanCount = 2;
		public static final int RecyclerView_stackFromEnd = 4;
		public static final int[] SignInButton = {
				0x7f01007e, 0x7f01007f, 0x7f010080
		};
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;
	};
}
