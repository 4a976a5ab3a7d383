package com.growingio.android.sdk.gtouch;

public final class R {
    public final static class style{
        public final static int GTouch_Dialog_FullScreen = 0x7f1000b6;
        public final static int GTouch_Dialog_Transparent = 0x7f1000b7;
    }
    public final static class string {
        //标准样式dialog所需
        public final static int gtouch_btn_scan_dialog_copy  = 0x7f0f00c6;
        public final static int gtouch_btn_scan_dialog_log  = 0x7f0f00c7;
        public final static int gtouch_btn_scan_dialog_upload = 0x7f0f00c8;
        //扫码样式dialog所需
        public final static int gtouch_tv_scan_dialog_default = 0x7f0f00c9;
    }

    public final static class layout {
        //标准样式dialog
        public final static int dialog_register_error = 0x7f0b0131;
    }

    public final static class id {

        //标准样式dialog
        public final static int gtouch_btn_dialog_copy = 0x7f090340;
        public final static int gtouch_btn_dialog_error_info = 0x7f090341;
        public final static int gtouch_btn_dialog_upload = 0x7f090342;
        public final static int gtouch_iv_dialog_close = 0x7f090343;
        public final static int gtouch_iv_dialog_error_img = 0x7f090344;
        public final static int gtouch_ll_dialog_error_log = 0x7f090345;
        public final static int gtouch_ll_dialog_error_msg = 0x7f090346;
        public final static int gtouch_tv_dialog_error_log = 0x7f090347;
        public final static int gtouch_tv_dialog_error_message = 0x7f090348;
        public final static int gtouch_tv_dialog_title = 0x7f090349;
    }

    public final static class drawable {
        //标准样式dialog
        public final static int gtouch_btn_dialog_error = 0x7f08046c;
        public final static int gtouch_btn_dialog_error_upload = 0x7f08046d;
        public final static int gtouch_close = 0x7f08046e;
        public final static int gtouch_preview_error = 0x7f08046f;
        public final static int gtouch_register_error = 0x7f080470;
    }
}
