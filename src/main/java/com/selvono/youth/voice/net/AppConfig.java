/*
 * Stores and loads one TokenBean in shared preferences under TOKEN_DATA through the application
 * context. getToken never returns null.
 */
package com.selvono.youth.voice.net;

import app.strings.SharedPrefsUtils;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.net.bean.TokenBean;

public class AppConfig {

    public static final String TOKEN_DATA = "TOKEN_DATA";

    public static TokenBean getToken() {
        TokenBean tokenBean = (TokenBean) SharedPrefsUtils.getObject(MainApplication.getInstance2().getApplicationContext(), TOKEN_DATA);
        // When nothing is stored, a fresh bean with am set to 2 is returned but not saved, so each
        // call builds a new one.
        if (tokenBean == null) {
            tokenBean = new TokenBean();
            tokenBean.setAm(2);
        }
        return tokenBean;
    }

    public static void saveToken(TokenBean tokenBean) {
        SharedPrefsUtils.putObject(MainApplication.getInstance2().getApplicationContext(), TOKEN_DATA, tokenBean);
    }

}
