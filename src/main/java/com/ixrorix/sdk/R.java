package com.ixrorix.sdk;

public final class R {
    public static final class drawable {
        public static final int dialog_20corner_bluebg=0x7f060053;
        public static final int dialog_4corner_bg=0x7f060054;
        public static final int shape_box_gray_3corner=0x7f060056;
    }
    public static final class id {
        public static final int btn_login=0x7f070015;
        public static final int et_user_name=0x7f070024;
        public static final int et_user_pass=0x7f070025;
        public static final int linearName=0x7f070030;
    }
    public static final class layout {
        public static final int base_sdk_login=0x7f09001a;
    }
    public static final class style {
        public static final int ZYDialogTheme=0x7f0c014b;
        public static final int login_editText_style=0x7f0c014c;
    }
}
