package app.ads;

import app.user.UserSession;

/**
 * The ad channel the server's config names (0: none), which decides the ad and paywall flows.
 */
public class AdChannelManager {
    private static final AdChannelManager INSTANCE = new AdChannelManager();
    private int adChannel;

    public static AdChannelManager getInstance() {
        return INSTANCE;
    }

    public void setAdChannel(int adChannel) {
        this.adChannel = adChannel;
    }

    /** Whether this install came from an ad channel, so the ad-unlock and membership gates apply. */
    public boolean isAdEnabled() {
        return adChannel != 0;
    }

    /** A user of an ad channel who is not VIP. */
    public boolean isNonMember() {
        return isAdEnabled() && !UserSession.isVip();
    }
}
