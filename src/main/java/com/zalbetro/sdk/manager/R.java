package com.zalbetro.sdk.manager;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int health_info = 2131034117;
        public static final int jfsdk_confirm = 2131034120;
        public static final int jfsdk_exit = 2131034121;
        public static final int real_name_user_icon = 2131034394;
        public static final int real_number_user_icon = 2131034395;
        public static final int sdk_et_user_cardnumber = 2131034396;
        public static final int sdk_et_user_realname = 2131034397;
        public static final int sdk_tvbutton_exit_game = 2131034398;
        public static final int sdk_tvbutton_open_setting = 2131034399;
        public static final int sdk_tvbutton_play_sometime = 2131034400;
        public static final int sdk_tvbutton_realname_commit = 2131034401;
        public static final int sdk_tvbutton_to_open_jurisdiction = 2131034402;
        public static final int sdk_webview_activity = 2131034403;

        private id() {
        }
    }

    public static final class style {
        public static final int JFDialog = 2131296256;
        public static final int JFDialog_Common = 2131296257;
        public static final int JFDialog_Loading = 2131296258;
        public static final int JFDialog_Login = 2131296259;
        public static final int JFPopViewStyle = 2131296260;

        private style() {
        }
    }

    public static final class layout {
        public static final int jf_blank_layout = 2131099649;
        public static final int jf_sdk_dialog_get_permission_tip = 2131099650;
        public static final int jf_sdk_dialog_real_name_certification = 2131099651;
        public static final int jf_sdk_webview_activity = 2131099652;
        public static final int jfsdk_dialog_health_tip = 2131099654;
        public static final int sdk_dialog_exit_game = 2131099722;
        public static final int sdk_dialog_get_permission_faild = 2131099723;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int dialog_window_bg = 2130968576;
        public static final int jf_group = 2130968577;
        public static final int jf_realname_bg = 2130968578;
        public static final int jf_realname_bt_h = 2130968579;
        public static final int jf_realname_bt_n = 2130968580;
        public static final int jf_user_icon = 2130968581;
        public static final int jfsdk_anti_addiction_layout_bg = 2130968582;
        public static final int jfsdk_border_btn_bg = 2130968583;
        public static final int jfsdk_btn_bg = 2130968584;
        public static final int jfsdk_realname_bt = 2130968585;
        public static final int jfsdk_tvbutton_bg = 2130968586;
        public static final int jfsdk_tvbutton_bg_zong = 2130968587;

        private drawable() {
        }
    }
}
