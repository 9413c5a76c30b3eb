package com.baoyz.android_actionsheet;

public final class R {
    public static final class attr {
        public static final int actionSheetBackground = 2130772006;
        public static final int actionSheetPadding = 2130772014;
        public static final int actionSheetStyle = 2130772005;
        public static final int actionSheetTextSize = 2130772017;
        public static final int cancelButtonBackground = 2130772007;
        public static final int cancelButtonMarginTop = 2130772016;
        public static final int cancelButtonTextColor = 2130772012;
        public static final int otherButtonBottomBackground = 2130772010;
        public static final int otherButtonMiddleBackground = 2130772009;
        public static final int otherButtonSingleBackground = 2130772011;
        public static final int otherButtonSpacing = 2130772015;
        public static final int otherButtonTextColor = 2130772013;
        public static final int otherButtonTopBackground = 2130772008;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165187;
        public static final int activity_vertical_margin = 2131165188;
    }
    public static final class drawable {
        public static final int slt_as_ios7_cancel_bt = 2130837696;
        public static final int slt_as_ios7_other_bt_bottom = 2130837697;
        public static final int slt_as_ios7_other_bt_middle = 2130837698;
        public static final int slt_as_ios7_other_bt_single = 2130837699;
        public static final int slt_as_ios7_other_bt_top = 2130837700;
    }
    public static final class id {
    }
    public static final class layout {
        public static final int activity_main = 2130968596;
    }
    public static final class mipmap {
        public static final int actionsheet_bg_ios6 = 2130903040;
        public static final int actionsheet_bottom_normal = 2130903041;
        public static final int actionsheet_bottom_pressed = 2130903042;
        public static final int actionsheet_cancel_bt_bg = 2130903043;
        public static final int actionsheet_middle_normal = 2130903044;
        public static final int actionsheet_middle_pressed = 2130903045;
        public static final int actionsheet_other_bt_bg = 2130903046;
        public static final int actionsheet_single_normal = 2130903047;
        public static final int actionsheet_single_pressed = 2130903048;
        public static final int actionsheet_top_normal = 2130903049;
        public static final int actionsheet_top_pressed = 2130903050;
        public static final int ic_launcher = 2130903051;
    }
    public static final class string {
        public static final int action_settings = 2131230734;
        public static final int app_name = 2131230720;
    }
    public static final class style {
        public static final int ActionSheetStyleiOS6 = 2131296259;
        public static final int ActionSheetStyleiOS7 = 2131296260;
    }
    public static final class styleable {
        public static final int[] ActionSheet = new int[]{2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017};
        public static final int ActionSheet_actionSheetBackground = 0;
        public static final int ActionSheet_actionSheetPadding = 8;
        public static final int ActionSheet_actionSheetTextSize = 11;
        public static final int ActionSheet_cancelButtonBackground = 1;
        public static final int ActionSheet_cancelButtonMarginTop = 10;
        public static final int ActionSheet_cancelButtonTextColor = 6;
        public static final int ActionSheet_otherButtonBottomBackground = 4;
        public static final int ActionSheet_otherButtonMiddleBackground = 3;
        public static final int ActionSheet_otherButtonSingleBackground = 5;
        public static final int ActionSheet_otherButtonSpacing = 9;
        public static final int ActionSheet_otherButtonTextColor = 7;
        public static final int ActionSheet_otherButtonTopBackground = 2;
        public static final int[] ActionSheets = new int[]{2130772005};
        public static final int ActionSheets_actionSheetStyle = 0;
    }
}
