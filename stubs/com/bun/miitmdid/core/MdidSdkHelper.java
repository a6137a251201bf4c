// Stand-in for the MSA OAID SDK's MdidSdkHelper (a device-ID service, not rebuilt): this device has no ID provider, so it answers "not supported".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {
    /** The result for a device whose maker offers no ID provider (0 would be success). */
    private static final int DEVICE_NOT_SUPPORTED = 1;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return DEVICE_NOT_SUPPORTED;
    }
}
