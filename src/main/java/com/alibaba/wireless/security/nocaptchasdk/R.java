package com.alibaba.wireless.security.nocaptchasdk;

public final class R {
    public static final class anim {
    }
    public static final class attr {
    }
    public static final class bool {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class drawable {
    }
    public static final class id {
        public static final int icon=0x7f0b0210;
        public static final int list_item=0x7f0b0019;
        public static final int normal=0x7f0b0015;
        public static final int title=0x7f0b01bf;
    }
    public static final class integer {
    }
    public static final class layout {
    }
    public static final class string {
        public static final int app_name=0x7f070001;
    }
    public static final class style {
    }
    public static final class styleable {
    }
}
