// Stand-in for the MSA OAID SDK's JLibrary (a device-ID service, not rebuilt): its loader, nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
