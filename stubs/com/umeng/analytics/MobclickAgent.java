// Stand-in for the Umeng analytics SDK's MobclickAgent (an analytics service, not rebuilt): accepts its settings and reports nothing.
package com.umeng.analytics;

public class MobclickAgent {
    /**
     * Only AUTO here; the SDK also offers MANUAL.
     */
    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }
}
