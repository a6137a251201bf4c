/*
 * A serializable value object for Play install-referrer data, filled through chained setters that
 * each return this. The gclid and gbraid getters derive their values from the stored referrer
 * string and fall back to their own fields only when that string is null or parsing it throws.
 */
package com.selvono.youth.voice.data.installsdk;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class InstallReferrerBean implements Serializable {

    private String installReferrer;
    private boolean googlePlayInstantParam;
    private String installVersion;
    private long installBeginTimestampSeconds;
    private long installBeginTimestampServerSeconds;
    private long referrerClickTimestampSeconds;
    private long referrerClickTimestampServerSeconds;

    private String gclid;
    private String gbraid;

    public String getGbraid() {
        if (installReferrer != null) {
            try {
                // A bare query string such as "gclid=abc&utm_source=x" gets a leading "?" so Uri
                // parses it as a query, from which gclid reads "abc".
                Uri uri = Uri.parse(installReferrer.contains("?") ? installReferrer : "?" + installReferrer);
                String temp = uri.getQueryParameter("gbraid");
                // An absent or empty parameter yields "" and not the field whenever the referrer
                // is non-null.
                return TextUtils.isEmpty(temp) ? "" : temp;
            } catch (Exception ignore) {
            }
        }

        return gbraid;
    }

    public String getGclid() {
        if (installReferrer != null) {
            try {
                // Same parsing as getGbraid, reading gclid instead.
                Uri uri = Uri.parse(installReferrer.contains("?") ? installReferrer : "?" + installReferrer);
                String temp = uri.getQueryParameter("gclid");
                return TextUtils.isEmpty(temp) ? "" : temp;
            } catch (Exception ignore) {
            }
        }

        return gclid;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public boolean isGooglePlayInstantParam() {
        return googlePlayInstantParam;
    }

    public String getInstallVersion() {
        return installVersion;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    public long getInstallBeginTimestampServerSeconds() {
        return installBeginTimestampServerSeconds;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getReferrerClickTimestampServerSeconds() {
        return referrerClickTimestampServerSeconds;
    }

    /**
     * InstallReferrerManager passes "" instead of a null referrer, so the click-id getters then
     * parse it and return "".
     */
    public InstallReferrerBean setInstallReferrer(String referrer) {
        this.installReferrer = referrer;
        return this;
    }

    public InstallReferrerBean setGooglePlayInstantParam(boolean googlePlayInstantParam) {
        this.googlePlayInstantParam = googlePlayInstantParam;
        return this;
    }

    public InstallReferrerBean setInstallVersion(String installVersion) {
        this.installVersion = installVersion;
        return this;
    }

    /**
     * Each setter returns this so InstallReferrerManager can fill the bean in one chained
     * expression.
     */
    public InstallReferrerBean setInstallBeginTimestampSeconds(long clickSeconds) {
        this.installBeginTimestampSeconds = clickSeconds;
        return this;
    }

    public InstallReferrerBean setInstallBeginTimestampServerSeconds(long timestampServerSeconds) {
        this.installBeginTimestampServerSeconds = timestampServerSeconds;
        return this;
    }

    public InstallReferrerBean setReferrerClickTimestampSeconds(long clickSeconds) {
        this.referrerClickTimestampSeconds = clickSeconds;
        return this;
    }

    public InstallReferrerBean setReferrerClickTimestampServerSeconds(long timestampServerSeconds) {
        this.referrerClickTimestampServerSeconds = timestampServerSeconds;
        return this;
    }

}
