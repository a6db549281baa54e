package com.torvotix.game;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int balance_frame = 2130968576;
        public static int bet_minus = 2130968577;
        public static int bet_plus = 2130968578;
        public static int clear_button = 2130968579;
        public static int ic_launcher_background = 2130968586;
        public static int ic_launcher_foreground = 2130968587;
        public static int keno_background = 2130968588;
        public static int keno_ball = 2130968589;
        public static int keno_bonus_background = 2130968590;
        public static int keno_bonus_card = 2130968591;
        public static int keno_classic_card = 2130968592;
        public static int keno_launcher_foreground = 2130968593;
        public static int keno_logo = 2130968594;
        public static int keno_power_background = 2130968595;
        public static int keno_power_card = 2130968596;
        public static int keno_turbo_background = 2130968597;
        public static int keno_turbo_card = 2130968598;
        public static int play_button = 2130968612;
        public static int quick_pick_button = 2130968613;
        public static int settings_icon = 2130968614;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class raw {
        private raw() {}
        public static int background_music = 2131296256;
        public static int ball = 2131296257;
        public static int big_win = 2131296258;
        public static int daily_bonus = 2131296259;
        public static int hit = 2131296260;
        public static int tap = 2131296261;
        public static int win = 2131296262;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131361795;

    }

    public static final class style {
        private style() {}
        public static int Theme_Keno = 2131427337;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
    }
}
