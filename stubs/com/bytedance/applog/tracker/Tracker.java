// Stand-in for ByteDance AppLog's Tracker (an analytics service, not rebuilt): the click hooks, which record nothing.
package com.bytedance.applog.tracker;

import android.content.DialogInterface;
import android.view.View;

public class Tracker {
    public static void onClick(View view) {
    }

    public static void onClick(DialogInterface dialog, int which) {
    }
}
