package com.baoyz.swipemenulistview;

public final class R {
    public static final class anim {
        public static final int loading_anim = 2131034112;
        public static final int reverse_anim = 2131034121;
        public static final int reverse_anim2 = 2131034122;
        public static final int rotating = 2131034123;
    }
    public static final class attr {
        public static final int arrowColor = 2130771998;
        public static final int background = 2130771970;
        public static final int drawableZoomIn = 2130772003;
        public static final int drawableZoomOut = 2130772004;
        public static final int enabled = 2130771980;
        public static final int fallColor = 2130771989;
        public static final int gravity = 2130771974;
        public static final int gridTintColor = 2130771987;
        public static final int hint = 2130771975;
        public static final int inputType = 2130771981;
        public static final int items = 2130771971;
        public static final int ma1Color = 2130771990;
        public static final int ma2Color = 2130771991;
        public static final int ma3Color = 2130771992;
        public static final int ma4Color = 2130771993;
        public static final int outerStrokeWidth = 2130771984;
        public static final int quota1Color = 2130771994;
        public static final int quota2Color = 2130771995;
        public static final int quota3Color = 2130771996;
        public static final int quota4Color = 2130771997;
        public static final int realBackgroundColor = 2130772001;
        public static final int realLineColor = 2130772000;
        public static final int realTextColor = 2130771999;
        public static final int riseColor = 2130771988;
        public static final int shadowColor = 2130771986;
        public static final int shadowSpace = 2130771985;
        public static final int textColor = 2130771969;
        public static final int textOff = 2130771983;
        public static final int textOn = 2130771982;
        public static final int textSize = 2130771972;
        public static final int textValue = 2130771973;
        public static final int tintColor = 2130771968;
        public static final int titleColor = 2130771976;
        public static final int titleSize = 2130771977;
        public static final int titleValue = 2130771979;
        public static final int titleWidth = 2130771978;
        public static final int zoomSize = 2130772002;
    }
    public static final class drawable {
        public static final int ic_launcher = 2130837540;
        public static final int icon_clear_normal = 2130837550;
        public static final int icon_clear_pressed = 2130837551;
        public static final int jcbiz_button_green_default = 2130837618;
        public static final int jcbiz_button_green_enabled = 2130837619;
        public static final int jcbiz_button_green_pressed = 2130837620;
        public static final int jcbiz_button_green_selected = 2130837621;
        public static final int jcbiz_button_green_selector = 2130837622;
        public static final int jcbiz_button_red_default = 2130837623;
        public static final int jcbiz_button_red_enabled = 2130837624;
        public static final int jcbiz_button_red_pressed = 2130837625;
        public static final int jcbiz_button_red_selected = 2130837626;
        public static final int jcbiz_button_red_selector = 2130837627;
        public static final int jcbiz_corners_bg = 2130837628;
        public static final int jcbiz_edittext_clear_button_selector = 2130837629;
        public static final int jcbiz_editview_black_default = 2130837630;
        public static final int jcbiz_editview_black_focus = 2130837631;
        public static final int jcbiz_editview_black_selector = 2130837632;
        public static final int jcbiz_editview_border_background = 2130837633;
        public static final int jcbiz_editview_border_focused_background = 2130837634;
        public static final int jcbiz_editview_red_default = 2130837635;
        public static final int jcbiz_editview_red_focus = 2130837636;
        public static final int jcbiz_editview_red_selector = 2130837637;
        public static final int jcbiz_editview_white_selector = 2130837638;
        public static final int jcbiz_seg_center = 2130837639;
        public static final int jcbiz_seg_left = 2130837640;
        public static final int jcbiz_seg_right = 2130837641;
        public static final int jcbiz_seg_text_color_selector = 2130837642;
        public static final int jcbiz_success = 2130837643;
        public static final int jcbiz_warning = 2130837644;
        public static final int loading_01 = 2130837650;
        public static final int loading_02 = 2130837651;
        public static final int loading_03 = 2130837652;
        public static final int loading_04 = 2130837653;
        public static final int loading_05 = 2130837654;
        public static final int loading_06 = 2130837655;
        public static final int loading_07 = 2130837656;
        public static final int loading_08 = 2130837657;
        public static final int loading_09 = 2130837658;
        public static final int loading_10 = 2130837659;
        public static final int loading_11 = 2130837660;
        public static final int loading_12 = 2130837661;
        public static final int pull_icon_big = 2130837675;
        public static final int refresh_failed = 2130837680;
        public static final int refresh_succeed = 2130837681;
        public static final int refreshing = 2130837682;
        public static final int shadow = 2130837693;
        public static final int switch_off = 2130837702;
        public static final int switch_on = 2130837703;
        public static final int switch_thumb = 2130837704;
    }
    public static final class id {
        public static final int bottom = 2131361793;
        public static final int bt_cancel = 2131362015;
        public static final int bt_confirm = 2131362013;
        public static final int center = 2131361796;
        public static final int center_horizontal = 2131361798;
        public static final int center_vertical = 2131361797;
        public static final int head_view = 2131362167;
        public static final int img_tip = 2131362011;
        public static final int left = 2131361794;
        public static final int loading_icon = 2131362165;
        public static final int loadstate_tv = 2131362166;
        public static final int number = 2131361800;
        public static final int numberDecimal = 2131361803;
        public static final int numberSigned = 2131361802;
        public static final int pull_icon = 2131362172;
        public static final int refreshing_icon = 2131362168;
        public static final int right = 2131361795;
        public static final int state_iv = 2131362171;
        public static final int state_tv = 2131362170;
        public static final int state_tv_layout = 2131362169;
        public static final int text = 2131361799;
        public static final int textPassword = 2131361801;
        public static final int top = 2131361792;
        public static final int tv_tip = 2131362012;
    }
    public static final class layout {
        public static final int jcbiz_alert_dialog = 2130968657;
        public static final int jcbiz_alert_dialog_warn = 2130968658;
        public static final int jcbiz_load_more = 2130968659;
        public static final int jcbiz_refresh_head = 2130968660;
    }
    public static final class string {
        public static final int app_name = 2131230720;
        public static final int jcbiz_string_cancle = 2131230725;
        public static final int jcbiz_string_input = 2131230724;
        public static final int jcbiz_string_ok = 2131230726;
        public static final int loading = 2131230733;
        public static final int more = 2131230732;
        public static final int pull_to_refresh = 2131230727;
        public static final int refresh_fail = 2131230731;
        public static final int refresh_succeed = 2131230730;
        public static final int refreshing = 2131230729;
        public static final int release_to_refresh = 2131230728;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296258;
        public static final int AppTheme = 2131296256;
        public static final int jc_dialog = 2131296257;
    }
    public static final class styleable {
        public static final int[] UIEditView = new int[]{2130771969, 2130771970, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
        public static final int UIEditView_background = 1;
        public static final int UIEditView_enabled = 10;
        public static final int UIEditView_gravity = 4;
        public static final int UIEditView_hint = 5;
        public static final int UIEditView_inputType = 11;
        public static final int UIEditView_textColor = 0;
        public static final int UIEditView_textSize = 2;
        public static final int UIEditView_textValue = 3;
        public static final int UIEditView_titleColor = 6;
        public static final int UIEditView_titleSize = 7;
        public static final int UIEditView_titleValue = 9;
        public static final int UIEditView_titleWidth = 8;
        public static final int[] UIRangeDiagramView = new int[]{2130771968, 2130771969, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004};
        public static final int UIRangeDiagramView_arrowColor = 14;
        public static final int UIRangeDiagramView_drawableZoomIn = 19;
        public static final int UIRangeDiagramView_drawableZoomOut = 20;
        public static final int UIRangeDiagramView_fallColor = 5;
        public static final int UIRangeDiagramView_gridTintColor = 3;
        public static final int UIRangeDiagramView_ma1Color = 6;
        public static final int UIRangeDiagramView_ma2Color = 7;
        public static final int UIRangeDiagramView_ma3Color = 8;
        public static final int UIRangeDiagramView_ma4Color = 9;
        public static final int UIRangeDiagramView_quota1Color = 10;
        public static final int UIRangeDiagramView_quota2Color = 11;
        public static final int UIRangeDiagramView_quota3Color = 12;
        public static final int UIRangeDiagramView_quota4Color = 13;
        public static final int UIRangeDiagramView_realBackgroundColor = 17;
        public static final int UIRangeDiagramView_realLineColor = 16;
        public static final int UIRangeDiagramView_realTextColor = 15;
        public static final int UIRangeDiagramView_riseColor = 4;
        public static final int UIRangeDiagramView_shadowColor = 2;
        public static final int UIRangeDiagramView_textColor = 1;
        public static final int UIRangeDiagramView_tintColor = 0;
        public static final int UIRangeDiagramView_zoomSize = 18;
        public static final int[] UISegmentView = new int[]{2130771969, 2130771971};
        public static final int UISegmentView_items = 1;
        public static final int UISegmentView_textColor = 0;
        public static final int[] UISwitchView = new int[]{2130771968, 2130771982, 2130771983, 2130771984, 2130771985};
        public static final int UISwitchView_outerStrokeWidth = 3;
        public static final int UISwitchView_shadowSpace = 4;
        public static final int UISwitchView_textOff = 2;
        public static final int UISwitchView_textOn = 1;
        public static final int UISwitchView_tintColor = 0;
    }
}
