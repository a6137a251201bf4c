/*
 * Persists a single ConfigItem in a private SharedPreferences file as a one-element string set
 * holding its Gson JSON. saveConfigItem writes or clears that entry, and getConfigItem parses it
 * back.
 */
package com.selvono.youth.voice.data.items;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.MainApplication;

import java.util.HashSet;
import java.util.Set;

public class ConfigItemManager {

    private static final String CONFIG_INFO_SET = "configInfo";
    private static final String CONFIG_INFO_SET_KEY = "cisk";

    public static ConfigItem getConfigItem() {
        SharedPreferences preferences = MainApplication.getInstance2()
                .getSharedPreferences(CONFIG_INFO_SET, Context.MODE_PRIVATE);
        Set<String> setConfigItem = preferences.getStringSet(CONFIG_INFO_SET_KEY, null);

        // Returns null when no config has been saved or the entry was cleared.
        if (setConfigItem == null) {
            return null;
        }

        ConfigItem configItem = null;
        // Save always writes exactly one string, so the loop parses that one. An empty set leaves
        // null.
        for (String itemString : setConfigItem) {
            configItem = GsonUtils.fromJson(itemString, ConfigItem.class);
        }

        return configItem;
    }

    public static void saveConfigItem(ConfigItem item) {
        SharedPreferences preferences = MainApplication.getInstance2().getSharedPreferences(CONFIG_INFO_SET, Context.MODE_PRIVATE);
        Set<String> setConfigItem = new HashSet<>();
        SharedPreferences.Editor editor = preferences.edit();

        if (item == null) {
            // Putting a null set removes the key, so the next read returns null.
            editor.putStringSet(CONFIG_INFO_SET_KEY, null);
            editor.apply();
            return;
        }

        String itemString = GsonUtils.toJson(item);
        setConfigItem.add(itemString);
        // Clears the key first. The put at 600 then stores the new one-element set, and the last
        // apply leaves it visible in memory at once.
        editor.putStringSet(CONFIG_INFO_SET_KEY, null);
        editor.apply();
        editor.putStringSet(CONFIG_INFO_SET_KEY, setConfigItem);
        editor.apply();
    }

}
