package com.mivivel;

public final class Manifest {

    public static final class permission {

        /**
         * Both names begin with the application id, com.selvono.youth.
         */
        public static final String bridge = "com.selvono.youth.andpermission.bridge";

        public static final String KW_SDK_BROADCAST = "com.selvono.youth.permission.KW_SDK_BROADCAST";
    }
}
