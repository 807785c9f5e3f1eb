package com.socdm.d.adgeneration;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int adg_native_ad_template_banner_cta = 2131165311;

        public static final int adg_native_ad_template_rect_cta = 2131165312;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adg_native_ad_template_banner_view;

        public static final int adg_native_ad_template_banner_view_cta_text;

        public static final int adg_native_ad_template_banner_view_media_container;

        public static final int adg_native_ad_template_banner_view_sponsored;

        public static final int adg_native_ad_template_banner_view_title;

        public static final int adg_native_ad_template_rect_view = 2131230815;

        public static final int adg_native_ad_template_rect_view_cta_text;

        public static final int adg_native_ad_template_rect_view_media_container;

        public static final int adg_native_ad_template_rect_view_sponsored;

        public static final int adg_native_ad_template_rect_view_title;

        private id() {
        }

        static {
            adg_native_ad_template_banner_view = 2131230810;
            adg_native_ad_template_banner_view_cta_text = 2131230811;
            adg_native_ad_template_banner_view_media_container = 2131230812;
            adg_native_ad_template_banner_view_sponsored = 2131230813;
            adg_native_ad_template_banner_view_title = 2131230814;
            adg_native_ad_template_rect_view_cta_text = 2131230816;
            adg_native_ad_template_rect_view_media_container = 2131230817;
            adg_native_ad_template_rect_view_sponsored = 2131230818;
            adg_native_ad_template_rect_view_title = 2131230819;
        }
    }

    public static final class layout {
        public static final int adg_native_ad_template_banner_view;

        public static final int adg_native_ad_template_rect_view;

        private layout() {
        }

        static {
            adg_native_ad_template_banner_view = 2131427372;
            adg_native_ad_template_rect_view = 2131427373;
        }
    }

    public static final class string {
        public static final int app_name = 2131755062;

        private string() {
        }
    }
}
