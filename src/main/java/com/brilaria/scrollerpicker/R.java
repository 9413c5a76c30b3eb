package com.brilaria.scrollerpicker;

public final class R {
    public static final class array {
        public static final int date = 0x7f060000;
    }
    public static final class dimen {
        public static final int padding_large = 0x7f070002;
        public static final int padding_medium = 0x7f070001;
        public static final int padding_small = 0x7f070000;
    }
    public static final class drawable {
        public static final int com_ttshrk_view_scroll_picker_background = 0x7f020014;
        public static final int com_ttshrk_view_scroll_picker_bar = 0x7f020015;
        public static final int ic_action_search = 0x7f020023;
        public static final int ic_launcher = 0x7f020024;
        public static final int mm_title_act_btn = 0x7f0200a0;
        public static final int mm_title_act_btn_disable = 0x7f0200a1;
        public static final int mm_title_act_btn_focused = 0x7f0200a2;
        public static final int mm_title_act_btn_normal = 0x7f0200a3;
        public static final int mm_title_act_btn_pressed = 0x7f0200a4;
        public static final int mm_title_btn_focused = 0x7f0200a5;
        public static final int mm_title_btn_normal = 0x7f0200a6;
        public static final int mm_title_btn_pressed = 0x7f0200a7;
        public static final int mm_title_btn_right = 0x7f0200a8;
        public static final int wheel_bg = 0x7f02010e;
        public static final int wheel_val = 0x7f02010f;
    }
    public static final class id {
        public static final int bithday_layout = 0x7f0a00eb;
        public static final int cancel = 0x7f0a00ec;
        public static final int day = 0x7f0a00f0;
        public static final int menu_settings = 0x7f0a025c;
        public static final int month = 0x7f0a00ef;
        public static final int root = 0x7f0a004b;
        public static final int submit = 0x7f0a00ed;
        public static final int text = 0x7f0a0007;
        public static final int wheelview_select_pick = 0x7f0a01b5;
        public static final int year = 0x7f0a00ee;
    }

    public static final class layout {
        public static final int activity_main = 0x7f040014;
        public static final int birthday = 0x7f040033;
        public static final int select_pick = 0x7f040070;
    }

    public static final class menu {
        public static final int activity_main = 0x7f0c0000;
    }
    public static final class string {
        public static final int app_name = 0x7f080000;
        public static final int hello_world = 0x7f080001;
        public static final int menu_settings = 0x7f080002;
        public static final int title_activity_main = 0x7f080003;
    }
    public static final class style {
        public static final int AppTheme = 0x7f090000;
    }
}
