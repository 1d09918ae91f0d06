package com.solrivan.bikroydeal;

public final class R {
    private R() {
    }

    public static final class array {
        public static int com_google_android_gms_fonts_certs = 2130903040;
        public static int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static int preloaded_fonts = 2130903043;

        private array() {
        }
    }

    public static final class color {
        public static int black = 2131099681;
        public static int ic_launcher_background = 2131099746;
        public static int white = 2131100600;

        private color() {
        }
    }

    public static final class drawable {
        public static int baseline_exit_to_app_24 = 2131230842;
        public static int baseline_refresh_24 = 2131230843;
        public static int ic_launcher_background = 2131230873;
        public static int ic_launcher_foreground = 2131230874;
        public static int logo = 2131230884;
        public static int splash_background = 2131230958;

        private drawable() {
        }
    }

    public static final class font {
        public static int roboto_medium = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int exitBtn = 2131361983;
        public static int imageView = 2131362028;
        public static int lottie = 2131362049;
        public static int lottieAnimationView = 2131362050;
        public static int lottieAnimationView2 = 2131362051;
        public static int main = 2131362054;
        public static int myWebView = 2131362113;
        public static int offlineHeader = 2131362136;
        public static int reloadBtn = 2131362179;
        public static int sweeper = 2131362254;
        public static int textView = 2131362276;
        public static int textView6 = 2131362277;
        public static int textView8 = 2131362278;
        public static int updateBtn = 2131362315;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int activity_no_internet = 2131558429;
        public static int activity_server_update = 2131558430;
        public static int loading_alert_dialog = 2131558449;
        public static int popup_update = 2131558509;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int loading_popup = 2131820544;
        public static int no_internet = 2131820545;
        public static int server_update = 2131820546;
        public static int update = 2131820547;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 2131886108;
        public static int exit = 2131886128;
        public static int please_wait = 2131886247;
        public static int reload = 2131886248;
        public static int update_available = 2131886257;
        public static int update_note = 2131886258;
        public static int update_now = 2131886259;
        public static int updating = 2131886260;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_AppBarOverlay = 2131951627;
        public static int AppTheme_PopupOverlay = 2131951628;
        public static int SplashTheme = 2131952059;
        public static int Theme_BikroyDeal = 2131952232;
        public static int Theme_ImageCropper = 2131952239;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;

        private xml() {
        }
    }
}
