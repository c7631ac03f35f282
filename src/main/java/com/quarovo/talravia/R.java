package com.quarovo.talravia;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int g_logo_cmcc=0x7f020001;
        public static final int gc_animation_and=0x7f020002;
        public static final int gc_animation_cmcc=0x7f020003;
        public static final int gc_animation_game=0x7f020004;
        public static final int gc_center_help=0x7f020005;
        public static final int gc_center_recharge=0x7f020006;
        public static final int gc_center_safely=0x7f020007;
        public static final int gc_contract_press=0x7f020008;
        public static final int gc_edit_del=0x7f020009;
        public static final int gc_gamehall=0x7f02000a;
        public static final int gc_icon_extend=0x7f02000b;
        public static final int gc_icon_shrink=0x7f02000c;
        public static final int gc_more_game=0x7f02000d;
        public static final int gc_piccode=0x7f02000e;
        public static final int gc_sound_off=0x7f02000f;
        public static final int gc_sound_on=0x7f020010;
        public static final int gc_start_game=0x7f020011;
        public static final int gc_start_login=0x7f020012;
        public static final int gc_start_logo=0x7f020013;
        public static final int gc_step_focused=0x7f020014;
        public static final int gc_step_unfocus=0x7f020015;
        public static final int gc_title_arrow=0x7f020016;
        public static final int gc_title_logo=0x7f020017;
        public static final int gc_user_center=0x7f020018;
        public static final int ic_launcher=0x7f020019;
    }
    public static final class id {
        public static final int action_settings=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int main=0x7f030001;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class raw {
        public static final int opening_sound=0x7f040000;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int g_class_name=0x7f050004;
        public static final int hello=0x7f050000;
        public static final int hello_world=0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
