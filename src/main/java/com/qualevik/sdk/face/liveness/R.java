package com.qualevik.sdk.face.liveness;

public final class R {
    public static final class string{
        public static final int  opencv_license =2131886652;
        public static final int  opencv_license_title =2131886653;

    }
}
