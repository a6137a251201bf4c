/*
 * Lazily creates one shared AppDataBean and hands it out; getInstance is synchronized, so
 * concurrent first calls through it create one bean.
 */
package com.selvono.youth.voice.utils;

import com.selvono.youth.voice.net.bean.AppDataBean;

public class AppDataHolder {
    /**
     * Public and non-final, so code may replace or null it; getInstance then returns that value or
     * builds a fresh bean.
     */
    public static  AppDataBean instance;

    public static synchronized AppDataBean getInstance() {
        if (instance == null) {
            instance = new AppDataBean();
        }
        return instance;
    }
}
