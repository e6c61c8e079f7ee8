package unnamed;

public final class R {
    public static final class color {
        public static final int common_google_signin_btn_text_dark_default = 2131034167;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034168;
        public static final int common_google_signin_btn_text_dark_focused = 2131034169;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034170;
        public static final int common_google_signin_btn_text_light = 2131034171;
        public static final int common_google_signin_btn_text_light_default = 2131034172;
        public static final int common_google_signin_btn_text_light_disabled = 2131034173;
        public static final int common_google_signin_btn_text_light_focused = 2131034174;
        public static final int common_google_signin_btn_text_light_pressed = 2131034175;
        public static final int common_google_signin_btn_text_dark = 2131034166;
        public static final int common_google_signin_btn_tint = 2131034176;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165297;
        public static final int common_google_signin_btn_icon_dark = 2131165298;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165299;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165300;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165301;
        public static final int common_google_signin_btn_icon_disabled = 2131165302;
        public static final int common_google_signin_btn_icon_light = 2131165303;
        public static final int common_google_signin_btn_icon_light_focused = 2131165304;
        public static final int common_google_signin_btn_icon_light_normal = 2131165305;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131165306;
        public static final int common_google_signin_btn_text_dark = 2131165307;
        public static final int common_google_signin_btn_text_dark_focused = 2131165308;
        public static final int common_google_signin_btn_text_dark_normal = 2131165309;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131165310;
        public static final int common_google_signin_btn_text_disabled = 2131165311;
        public static final int common_google_signin_btn_text_light = 2131165312;
        public static final int common_google_signin_btn_text_light_focused = 2131165313;
        public static final int common_google_signin_btn_text_light_normal = 2131165314;
        public static final int common_google_signin_btn_text_light_normal_background = 2131165315;
        public static final int googleg_disabled_color_18 = 2131165323;
        public static final int googleg_standard_color_18 = 2131165324;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131492928;
        public static final int common_google_play_services_enable_text = 2131492929;
        public static final int common_google_play_services_enable_title = 2131492930;
        public static final int common_google_play_services_install_button = 2131492931;
        public static final int common_google_play_services_install_text = 2131492932;
        public static final int common_google_play_services_install_title = 2131492933;
        public static final int common_google_play_services_notification_channel_name = 2131492934;
        public static final int common_google_play_services_notification_ticker = 2131492935;
        public static final int common_google_play_services_unknown_issue = 2131492936;
        public static final int common_google_play_services_unsupported_text = 2131492937;
        public static final int common_google_play_services_update_button = 2131492938;
        public static final int common_google_play_services_update_text = 2131492939;
        public static final int common_google_play_services_update_title = 2131492940;
        public static final int common_google_play_services_updating_text = 2131492941;
        public static final int common_google_play_services_wear_update_text = 2131492942;
        public static final int common_open_on_phone = 2131492943;
        public static final int common_signin_button_text = 2131492944;
        public static final int common_signin_button_text_long = 2131492945;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130903123, 2130903218, 2130903219};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] SignInButton = new int[]{2130903116, 2130903140, 2130903295};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
