package com.example.bindi;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f070069;
    }
    public static final class string {
        public static final int app_name=0x7f0e002c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0f0006;
        public static final int AppTheme=0x7f0f0007;
    }
}
