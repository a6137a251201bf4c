/*
 * A RelativeLayout subclass with only the Context constructor and no added behavior.
 */
package com.selvono.youth.voice.business.home;

import android.content.Context;
import android.widget.RelativeLayout;

public class NativeCPUView extends RelativeLayout{

    public NativeCPUView(Context context) {
        super(context);
    }
}
