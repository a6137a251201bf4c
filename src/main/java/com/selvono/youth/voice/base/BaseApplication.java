/*
 * Stores the running application in a static field during onCreate, so code without a Context can
 * reach it through getInstance; the field stays null until that onCreate has run.
 */
package com.selvono.youth.voice.base;

import androidx.multidex.MultiDexApplication;

/**
 * 单例
 */
public class BaseApplication extends MultiDexApplication {

    public static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }

    public static final String TAG = BaseApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
