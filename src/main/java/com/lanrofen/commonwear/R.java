package com.lanrofen.commonwear;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772290;
        public static final int circleCrop = 2130772225;
        public static final int colorScheme = 2130772291;
        public static final int imageAspectRatio = 2130772224;
        public static final int imageAspectRatioAdjust = 2130772223;
        public static final int scopeUris = 2130772292;
    }

    public static final class color {
        public static final int black_alpha80 = 2131492880;
        public static final int common_action_bar_splitter = 2131492931;
        public static final int common_google_signin_btn_text_dark = 2131493086;
        public static final int common_google_signin_btn_text_dark_default = 2131492932;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492933;
        public static final int common_google_signin_btn_text_dark_focused = 2131492934;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492935;
        public static final int common_google_signin_btn_text_light = 2131493087;
        public static final int common_google_signin_btn_text_light_default = 2131492936;
        public static final int common_google_signin_btn_text_light_disabled = 2131492937;
        public static final int common_google_signin_btn_text_light_focused = 2131492938;
        public static final int common_google_signin_btn_text_light_pressed = 2131492939;
        public static final int common_plus_signin_btn_text_dark = 2131493088;
        public static final int common_plus_signin_btn_text_dark_default = 2131492940;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492941;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492942;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492943;
        public static final int common_plus_signin_btn_text_light = 2131493089;
        public static final int common_plus_signin_btn_text_light_default = 2131492944;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492945;
        public static final int common_plus_signin_btn_text_light_focused = 2131492946;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492947;
        public static final int orange1 = 2131493028;
        public static final int ux_tip_arrow = 2131493055;
        public static final int ux_tip_highlight = 2131493056;
        public static final int ux_tip_view_background = 2131493057;
        public static final int ux_tip_view_message = 2131493058;
        public static final int white = 2131493059;
    }

    public static final class dimen {
        public static final int ux_tip_arrow_size = 2131231636;
        public static final int ux_tip_highlight_size = 2131231637;
        public static final int ux_tip_message_padding_sides = 2131231638;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837636;
        public static final int common_google_signin_btn_icon_dark = 2130837637;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837638;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837639;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837640;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837641;
        public static final int common_google_signin_btn_icon_light = 2130837642;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837643;
        public static final int common_google_signin_btn_icon_light_focused = 2130837644;
        public static final int common_google_signin_btn_icon_light_normal = 2130837645;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837646;
        public static final int common_google_signin_btn_text_dark = 2130837647;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837648;
        public static final int common_google_signin_btn_text_dark_focused = 2130837649;
        public static final int common_google_signin_btn_text_dark_normal = 2130837650;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837651;
        public static final int common_google_signin_btn_text_light = 2130837652;
        public static final int common_google_signin_btn_text_light_disabled = 2130837653;
        public static final int common_google_signin_btn_text_light_focused = 2130837654;
        public static final int common_google_signin_btn_text_light_normal = 2130837655;
        public static final int common_google_signin_btn_text_light_pressed = 2130837656;
        public static final int common_ic_googleplayservices = 2130837657;
        public static final int common_plus_signin_btn_icon_dark = 2130837658;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837659;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837660;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837661;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837662;
        public static final int common_plus_signin_btn_icon_light = 2130837663;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837664;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837665;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837666;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837667;
        public static final int common_plus_signin_btn_text_dark = 2130837668;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837669;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837670;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837671;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837672;
        public static final int common_plus_signin_btn_text_light = 2130837673;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837674;
        public static final int common_plus_signin_btn_text_light_focused = 2130837675;
        public static final int common_plus_signin_btn_text_light_normal = 2130837676;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837677;
        public static final int scrubber_control_normal_holo = 2130837854;
        public static final int scrubber_control_pressed_holo = 2130837855;
    }

    public static final class id {
        public static final int adjust_height = 2131624002;
        public static final int adjust_width = 2131624003;
        public static final int auto = 2131623979;
        public static final int dark = 2131624012;
        public static final int icon_only = 2131624009;
        public static final int light = 2131624013;
        public static final int message_view = 2131624918;
        public static final int none = 2131623962;
        public static final int standard = 2131624010;
        public static final int wide = 2131624011;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131427342;
    }

    public static final class layout {
        public static final int ui_tip_view = 2130903289;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131165373;
        public static final int auth_google_play_services_client_google_display_name = 2131165374;
        public static final int common_google_play_services_api_unavailable_text = 2131165220;
        public static final int common_google_play_services_enable_button = 2131165221;
        public static final int common_google_play_services_enable_text = 2131165222;
        public static final int common_google_play_services_enable_title = 2131165223;
        public static final int common_google_play_services_install_button = 2131165224;
        public static final int common_google_play_services_install_text_phone = 2131165225;
        public static final int common_google_play_services_install_text_tablet = 2131165226;
        public static final int common_google_play_services_install_title = 2131165227;
        public static final int common_google_play_services_invalid_account_text = 2131165228;
        public static final int common_google_play_services_invalid_account_title = 2131165229;
        public static final int common_google_play_services_network_error_text = 2131165230;
        public static final int common_google_play_services_network_error_title = 2131165231;
        public static final int common_google_play_services_notification_ticker = 2131165232;
        public static final int common_google_play_services_restricted_profile_text = 2131165233;
        public static final int common_google_play_services_restricted_profile_title = 2131165234;
        public static final int common_google_play_services_sign_in_failed_text = 2131165235;
        public static final int common_google_play_services_sign_in_failed_title = 2131165236;
        public static final int common_google_play_services_unknown_issue = 2131165237;
        public static final int common_google_play_services_unsupported_text = 2131165238;
        public static final int common_google_play_services_unsupported_title = 2131165239;
        public static final int common_google_play_services_update_button = 2131165240;
        public static final int common_google_play_services_update_text = 2131165241;
        public static final int common_google_play_services_update_title = 2131165242;
        public static final int common_google_play_services_updating_text = 2131165243;
        public static final int common_google_play_services_updating_title = 2131165244;
        public static final int common_google_play_services_wear_update_text = 2131165245;
        public static final int common_open_on_phone = 2131165246;
        public static final int common_signin_button_text = 2131165247;
        public static final int common_signin_button_text_long = 2131165248;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = {2130772223, 2130772224, 2130772225};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772290, 2130772291, 2130772292};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
