/*
 * Stores login and per-user state through static accessors over one preferences file. No field
 * caches anything, so every read goes back to SharedPreferences. Writes use apply, so they show in
 * memory at once and reach disk later. String getters give "" for a missing key, except
 * getAccountId, which gives null. setLoginInfo is the one full reset, and together with
 * setUserBean it writes a whole server user at once.
 */
package app.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.net.AppConfig;
import com.selvono.youth.voice.net.bean.UserBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import json.JsonUtils;

/**
 * The session of the app's user, kept in the SharedPreferences file "user_session": the token of the
 * device login, the user the server returned (id, name, VIP flag and expiry), the phone-login flag and
 * a few per-user flags.
 */
public class UserSession {

    private static SharedPreferences prefs() {
        // Android keeps one SharedPreferences object per file name in the process, so looking it
        // up on each call still reads the same shared state.
        return MainApplication.getInstance2().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The VIP flag of the last user info the server sent. */
    public static boolean isVip() {
        return prefs().getBoolean("vip", false);
    }

    /** True after a phone (SMS) login, until logout. */
    public static boolean isLoggedIn() {
        return prefs().getBoolean("logged_in", false);
    }

    public static void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean("logged_in", loggedIn).apply();
    }

    /** Opens the login screen when no one is logged in; the caller goes on only on true. */
    public static boolean checkAccess(Context context) {
        if (isLoggedIn()) {
            return true;
        }
        // The screen is started by its class name, so a wrong name shows only at run time;
        // NEW_TASK lets a context that is not an activity start it.
        Intent intent = new Intent().setClassName(context, "com.selvono.youth.activity.login.LoginActivity");
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return false;
    }

    /** Clears the session (after a 401); a user given here becomes the session's user. */
    public static void setLoginInfo(UserBean user) {
        // pay_pending and day survive the reset. logged_in is removed and is not set back here, so
        // even when a user is passed the session stays logged out until setLoggedIn(true).
        prefs().edit().remove("access_token").remove("token_type").remove("user_id").remove("user_name")
                .remove("vip").remove("vip_expire").remove("logged_in").apply();
        AppConfig.saveToken(null);
        if (user != null) {
            setUserBean(user);
        }
    }

    public static void setUserBean(UserBean user) {
        // vip is true only when getIsVip() is exactly 1, so 0 and 2 both read as not VIP; etm is
        // kept as given.
        prefs().edit().putString("user_id", user.getUserId()).putString("user_name", user.getName())
                .putBoolean("vip", user.getIsVip() == 1).putLong("vip_expire", user.getEtm()).apply();
    }

    public static void setUserId(String id) {
        put("user_id", id);
    }

    /** The server's numeric user id, null before the first user info. */
    public static String getAccountId() {
        // The default here is null rather than "", so callers can tell that no id has been stored.
        return prefs().getString("user_id", null);
    }

    public static void setUserName(String name) {
        put("user_name", name);
    }

    public static String getUserName() {
        return get("user_name");
    }

    /** VIP expiry in milliseconds since 1970 (the "etm" of the user info). */
    public static void setVipExpireTime(long time) {
        prefs().edit().putLong("vip_expire", time).apply();
    }

    public static long getVipExpireTime() {
        return prefs().getLong("vip_expire", 0);
    }

    public static String getVipExpireText() {
        // With no expiry stored the time is 0, which formats as the first day of 1970 in time
        // zones at or east of UTC.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(getVipExpireTime()));
    }

    public static void setAccessToken(String token) {
        put("access_token", token);
    }

    public static String getAccessToken() {
        return get("access_token");
    }

    public static void setTokenType(String type) {
        put("token_type", type);
    }

    public static String getTokenType() {
        return get("token_type");
    }

    public static boolean isPayCallbackPending() {
        return prefs().getBoolean("pay_pending", false);
    }

    public static void setPayCallbackPending(boolean pending) {
        prefs().edit().putBoolean("pay_pending", pending).apply();
    }

    private static String today() {
        // Locale.US keeps the digits ASCII, so the stored day compares equal whatever the device
        // language.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** True on the first start of a day, until resetDailyState. */
    public static boolean isNewDay() {
        // Before any call to resetDailyState no day is stored, so this returns true.
        return !today().equals(get("day"));
    }

    public static void resetDailyState() {
        put("day", today());
    }

    /** The ids of the anchors saved as favourites (IxmeLinFavorites). */
    public static Set<String> getFavoriteIds() {
        Set<String> ids = new HashSet<>();
        // Each saved entry is a JSON object and only its id field is kept. Duplicate ids fold into
        // one, and a missing set gives an empty result.
        Set<String> saved = MainApplication.getInstance2().getSharedPreferences("favoriteAnchor", 0).getStringSet("", null);
        if (saved != null) {
            for (String json : saved) {
                ids.add(JsonUtils.parseNode(json).getString("id"));
            }
        }
        return ids;
    }
}
