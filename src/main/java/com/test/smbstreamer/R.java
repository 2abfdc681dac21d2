package com.test.smbstreamer;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final class dimen {
        public static final int padding_large=0x7f090022;
        public static final int padding_medium=0x7f090023;
        public static final int padding_small=0x7f090024;
    }

    public static final class id {
        public static final int menu_settings=0x7f0f0187;
    }

    public static final class layout {
        public static final int activity_main=0x7f040022;
    }

    public static final class menu {
        public static final int activity_main=0x7f100000;
    }

    public static final class string {
        public static final int hello_world=0x7f08004a;
        public static final int menu_settings=0x7f08004d;
        public static final int title_activity_main=0x7f08005b;
    }
}
