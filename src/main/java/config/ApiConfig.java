/*
 * Every address is static final, so each is fixed when the class first loads. System.getProperty
 * reads the Java runtime's properties, so a value takes effect only if System.setProperty sets it
 * before that first use.
 */
package config;

import com.mivivel.BuildConfig;

/**
 * Addresses and keys of the services the app talks to. The server addresses are settings: the system
 * properties "api.base.url" and "api.event.url", read once when this class loads, by default the
 * addresses in BuildConfig.
 */
public class ApiConfig {
    public static final String BASE_URL = System.getProperty("api.base.url", BuildConfig.REPORT_HEADER);
    /** Base of the event log (EventReporter posts to EVENT_URL + "/eventlog"). */
    public static final String EVENT_URL = System.getProperty("api.event.url", BuildConfig.EVENT_REPORT_HEADER);
    /** The Umeng account's app key; analytics is a stand-in here, so no key is set. */
    public static final String UMENG_APP_KEY = "";
    /** Baidu's speech token and recognition addresses: the settings "baidu.token.url" and "baidu.speech.url". */
    public static final String BAIDU_TOKEN_URL = System.getProperty("baidu.token.url", "http://openapi.baidu.com/oauth/2.0/token");
    /**
     * Each address falls back to its literal default when the property is absent.
     */
    public static final String BAIDU_SPEECH_URL = System.getProperty("baidu.speech.url", "https://vop.baidu.com/server_api");
}
