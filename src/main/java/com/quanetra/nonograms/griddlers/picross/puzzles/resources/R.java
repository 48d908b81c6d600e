package com.quanetra.nonograms.griddlers.picross.puzzles.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int close_web=2131230962;
        public static final int ic_launcher=2131231112;
        public static final int ic_launcher_large=2131231113;


        private drawable() {}
    }
    public static final class string {
        public static final int app_id=2131886169;
        public static final int package_name=2131886359;
        private string() {}
    }


    public static final class style {
        public static final int QuanetraUnityTheme=2131951879;

        private style() {}
    }
    public static final class xml {
        public static final int network_security_config =2132082690;
        private xml() {}

    }
}
