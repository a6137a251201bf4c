/*
 * Keeps the app's persisted settings, flags and counters in two stores: MMKV instances opened by
 * id in mode 2 (MMKV's multi-process mode), and named SharedPreferences files reached through
 * MainApplication. Most SharedPreferences booleans are kept as ints through putIntPref and
 * getIntPref, 1 for true and 0 for false, so an unset flag reads as false. Voice-changer state is
 * one JSON record per type, written whole by saveSoundState or saveSoundInfo and read back by the
 * sound getters. clearAllCache wipes both backends, resetting every value here to its default.
 */
package com.selvono.youth.voice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.business.mine.purchasevip.PayMent;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.net.bean.CheckSoundSateBean;
import com.selvono.youth.voice.net.bean.PostSoundDateBean;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import json.JsonUtils;

public class AppPrefs {
    
    /**
     * Key and region each live in their own MMKV store, and both read as an empty string until the
     * matching setter runs.
     */
    public static String getSpeechKey() {
        return MMKV.mmkvWithID("speech_synthesis_speechkey", 2).decodeString("speech_key", "");
    }
    
    public static String getSpeechRegion() {
        return MMKV.mmkvWithID("speech_speechregion", 2).decodeString("speech_region", "");
    }
    
    public static String billSpName = "lose_the_bill_sp_mmkv";
    public static String replenishmentSpName = "replenishment_operation_mmkk";


    public static void setSpeechKey(String key) {
        MMKV.mmkvWithID("speech_synthesis_speechkey", 2).encode("speech_key", key);
    }
    
    public static void setSpeechRegion(String region) {
        MMKV.mmkvWithID("speech_speechregion", 2).encode("speech_region", region);
    }
    
    // 红点
    public static void setRedPoint(boolean isRedPoint) {
        MMKV.mmkvWithID("redPoint", 2).encode("redPointKv", isRedPoint);
    }
    
    public static boolean isRedPoint() {
        // The default is true, so the red point counts as shown until setRedPoint(false) has been
        // stored.
        return MMKV.mmkvWithID("redPoint", 2).decodeBool("redPointKv", true);
    }
    
    public static String ttsMmkvId = "ai_text_to_speech";
    
    public static boolean isAiTextToSpeech() {
        return MMKV.mmkvWithID(ttsMmkvId, 2).decodeBool("AI_TEXT_TO_SPEECH", false);
    }
    
    public static void setAiTextToSpeech(boolean isFreeTextToSpeech) {
        MMKV.mmkvWithID(ttsMmkvId, 2).encode("AI_TEXT_TO_SPEECH", isFreeTextToSpeech);
    }
    
    public static int requestCode = 1002;
    
    /**
     * Prefix of the per-type MMKV id: type 3 uses store "ai_voice_changer_upload_state_3", whose
     * single key "mmkk_sound_info_details" holds the JSON of a CheckSoundSateBean.
     */
    public static String voiceChangerStatePrefix = "ai_voice_changer_upload_state";
    
    public static int getSoundState(int type) {
        CheckSoundSateBean sound = getSoundInfo(type);
        // -1 stands for no readable record for this type.
        return sound != null ? sound.getState() : -1;
    }

    /**
     * Maps the record to three values: state 2 with voiceId -1 gives 0, and state 2 with any other
     * voiceId, such as 7, gives 1. A missing record or any other state gives -1.
     */
    public static int getSoundVoiceState(int type) {
        CheckSoundSateBean sound = getSoundInfo(type);
        if (sound != null && sound.getState() == 2) {
            if (sound.getVoiceId() == -1) {
                return 0;
            } else {
                return 1;
            }
        }
        return -1;
    }
    
    /**
     * Replaces the whole record: path and input text become empty, and the two beans are new empty
     * ones, so earlier details for this type are lost. The style bean is not set here.
     */
    public static void saveSoundState(int state, int voiceId, int type) {
        MMKV mmkv = MMKV.mmkvWithID(voiceChangerStatePrefix+"_"+type, 2);
        CheckSoundSateBean sound = new CheckSoundSateBean();
        sound.setState(state);
        sound.setVoiceId(voiceId);
        sound.setCurFilePath("");
        sound.setPostSoundDateBean(new PostSoundDateBean());
        sound.setTextToSpeechBean(new SoundLanBean());
        sound.setCurInputTextToSpeech("");
        mmkv.encode("mmkk_sound_info_details", JsonUtils.toJson(sound));
    }

    public static void saveSoundInfo(
            int state,
            int voiceId,
            String curFilePath,
            PostSoundDateBean bean,
            SoundLanBean textToSpeechBean,
            int type,
            SoundStyleBean soundStyleBean,
            String curInputTextToSpeech) {
        MMKV mmkv = MMKV.mmkvWithID(voiceChangerStatePrefix+"_"+type, 2);
        CheckSoundSateBean sound = new CheckSoundSateBean();
        sound.setState(state);
        sound.setVoiceId(voiceId);
        sound.setCurFilePath(curFilePath);
        sound.setPostSoundDateBean(bean);
        sound.setTextToSpeechBean(textToSpeechBean);
        sound.setCurInputTextToSpeech(curInputTextToSpeech);
        // A null style is swapped for an empty bean, so the record never holds a null style.
        if (soundStyleBean == null) {
            soundStyleBean = new SoundStyleBean();
        }
        sound.setSoundStyleBean(soundStyleBean);
        mmkv.encode("mmkk_sound_info_details", JsonUtils.toJson(sound));
    }

    public static void updateSoundVoiceId(int type, int voiceId) {
        MMKV mmkv = MMKV.mmkvWithID(voiceChangerStatePrefix+"_"+type, 2);
        // Read-modify-write of the stored record. It assumes a record already exists for this
        // type, since a null from getSoundInfo would make setVoiceId throw.
        CheckSoundSateBean sound = getSoundInfo(type);
        sound.setVoiceId(voiceId);
        mmkv.encode("mmkk_sound_info_details", JsonUtils.toJson(sound));
    }

    public static CheckSoundSateBean getSoundInfo(int type) {
        MMKV mmkv = MMKV.mmkvWithID(voiceChangerStatePrefix+"_"+type, 2);
        // An absent record is read as the empty string and passed to JsonUtils.fromJson, whose
        // result callers check for null.
        String sound = mmkv.decodeString("mmkk_sound_info_details", "");
        return JsonUtils.fromJson(sound, CheckSoundSateBean.class);
    }
    
    public static void setFloatSettingFirst(boolean isFirst) {
        // Stored in the "floatSettingFirst" file under key "fsf". The flag setters and getters
        // below follow the same int pattern, each with its own file and key.
        AppPrefs.putIntPref("floatSettingFirst", "fsf", isFirst == true ? 1 : 0);
    }
    
    public static boolean isFloatSettingFirst() {
        int isFirst = AppPrefs.getIntPref("floatSettingFirst", "fsf", 0);
        return isFirst == 1;
    }
    
    public static void setNoLongerNotice(boolean status) {
        AppPrefs.putIntPref("noLongerNotice", "udnln", status == true ? 1 : 0);
    }

    public static boolean isNoLongerNotice() {
        int status = AppPrefs.getIntPref("noLongerNotice", "udnln", 0);
        return status == 1;
    }

    public static void setApplyAuthorization(boolean isApply) {
        AppPrefs.putIntPref("applyAuthorization", "afwa", isApply == true ? 1 : 0);
    }

    public static boolean isApplyAuthorization() {
        int isApply = AppPrefs.getIntPref("applyAuthorization", "afwa", 0);
        return isApply == 1;
    }

    public static void setAgreement(boolean isAgreement) {
        AppPrefs.putIntPref("Agreement", "as", isAgreement == true ? 1 : 0);
    }

    public static boolean isAgreement() {
        int isAgreement = AppPrefs.getIntPref("Agreement", "as", 0);
        return isAgreement == 1;
    }

    public static void setFloatWindowOpen(boolean isOpen) {
        AppPrefs.putIntPref("FloatWindowStatus", "fws", isOpen == true ? 1 : 0);
        com.blankj.utilcode.util.PathUtils.getInternalAppDataPath();
    }

    public static boolean isFloatWindowOpen() {
        return AppPrefs.getIntPref("FloatWindowStatus", "fws", 0) == 1;
    }

    public static void setTutorialShown(boolean isShown) {
        AppPrefs.putIntPref("getTutorial", "gtds", isShown == true ? 1 : 0);
    }

    public static boolean isTutorialShown() {
        return AppPrefs.getIntPref("getTutorial", "gtds", 0) == 1;
    }

    public static synchronized void savePurchaseItem(String purchaseItem) {
        // Null input is ignored and leaves the previous list stored. The key is cleared with
        // apply, then rewritten on the same editor with commit, which writes synchronously. Save
        // and read are both synchronized on the class, so they cannot interleave.
        if(purchaseItem == null) return;
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("spiss",null);
        edit.apply();
        edit.putString("spiss",purchaseItem);
        edit.commit();
    }

    public static synchronized List<PurchaseVipItem> getPurchaseItems() {
        List<PurchaseVipItem> purchaseItems = new ArrayList<>();
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("savePurchaseItem", Context.MODE_PRIVATE);
        String itemListStr  = share.getString("spiss", null);
        // Returns null, not an empty list, when nothing has been saved, so callers must check for
        // null.
        if (itemListStr == null) {
            return null;
        }
        return JsonUtils.parseList(itemListStr, PurchaseVipItem.class);
    }

    public static synchronized void savePaymentList(ArrayList<PayMent> paymentList) {
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("savePaymentList", Context.MODE_PRIVATE);
        // Written with GsonUtils but read back by JsonUtils.parseList in getPaymentList, so both
        // must agree on the JSON shape of PayMent.
        String json = com.blankj.utilcode.util.GsonUtils.toJson(paymentList);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("splss", null);
        edit.apply();
        edit.putString("splss", json);
        edit.commit();
    }

    public static synchronized List<PayMent> getPaymentList() {
        List<PayMent> paymentList = new ArrayList<>();
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("savePaymentList", Context.MODE_PRIVATE);
        String json = share.getString("splss", null);
        // Same rule as getPurchaseItems: null when nothing has been saved.
        if (json == null) return null;
        paymentList  = JsonUtils.parseList(json, PayMent.class);
        return  paymentList;
    }

    public static void saveDeviceInfo(String key, String value) {
        // Holds arbitrary string keys in the "DeviceInfo" file, and missing keys read as "".
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public static String getDeviceInfo(String key) {
        SharedPreferences share = MainApplication.getInstance2().getSharedPreferences("DeviceInfo", Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    public static void setFreeTrialUsed(Boolean isFreeTrialUsed) {
        MMKV.mmkvWithID("free_triall_times_v2.2.3", 2).encode("free_triall_times", isFreeTrialUsed);
    }
    
    public static boolean isFreeTrialUsed() {
        return MMKV.mmkvWithID("free_triall_times_v2.2.3", 2).decodeBool("free_triall_times", false);
    }
    
    public static void setUnlockFreeUsage(int unlockFreeUsage) {
        MMKV.mmkvWithID("unlock_free_usage_v2.2.3", 2).encode("unlock_free_usage", unlockFreeUsage);
    }
    
    public static int getUnlockFreeUsage() {
        // The default of 1 applies while nothing is stored.
        return MMKV.mmkvWithID("unlock_free_usage_v2.2.3", 2).decodeInt("unlock_free_usage", 1);
    }
    
    /**
     * From an empty store, the first call marks the trial used and stores 1 + 1 = 2.
     */
    public static void incrementFreeUsage() {
        setFreeTrialUsed(true);
        setUnlockFreeUsage(getUnlockFreeUsage() + 1);
    }
    
    public static void setFunctionUnlockCount(int count) {
        // The function and voice-package counts share the key "finish_member" but live in separate
        // MMKV stores, so neither overwrites the other.
        MMKV.mmkvWithID("function_unlock_ads_count_finish", 2).encode("finish_member", count);
    }
    
    public static int getFunctionUnlockCount() {
        return MMKV.mmkvWithID("function_unlock_ads_count_finish", 2).decodeInt("finish_member", 0);
    }

    public static void setVoicePackageUnlockCount(int count) {
        MMKV.mmkvWithID("voice_package_unlock_ads_count_finish", 2).encode("finish_member", count);
    }

    public static int getVoicePackageUnlockCount() {
        return MMKV.mmkvWithID("voice_package_unlock_ads_count_finish", 2).decodeInt("finish_member", 0);
    }

    public static void setTabPackageEntry(Boolean entryStatus) {
        MMKV.mmkvWithID(billSpName, 2).encode("TAB_PACKAGE_ENTRY", entryStatus);
    }

    public static Boolean getTabPackageEntry() {
        return MMKV.mmkvWithID(billSpName, 2).decodeBool("TAB_PACKAGE_ENTRY", false);
    }
    
    
    public static boolean canEnterFunctionPage(String functionPageStr) {
        // The page string is appended directly to the store id, so "home" reads store
        // "if_can_enter_function_pagehome". A page with nothing stored reads false.
        return MMKV.mmkvWithID("if_can_enter_function_page" + functionPageStr, 2).decodeBool("if_enter_page", false);
    }

    public static boolean isReplenishmentDone() {
        return MMKV.mmkvWithID(replenishmentSpName, 2).decodeBool("REPLENISHMENT_OPERATION_CODE", false);
    }

    public static void setReplenishmentDone(boolean done) {
        MMKV.mmkvWithID(replenishmentSpName, 2).encode("REPLENISHMENT_OPERATION_CODE", done);
    }

    public static void setStampsRewarded(boolean isRewarded) {
        AppPrefs.putIntPref("stampsReward", "srt", isRewarded == true ? 1 : 0);
    }

    public static boolean isStampsRewarded() {
        int isRewarded = AppPrefs.getIntPref("stampsReward", "srt", 0);
        return isRewarded == 1;
    }

    public static void setPlayDelayDuration(int time) {
        AppPrefs.putIntPref("PlayDelayDuration", "pdd", time);
    }

    public static int getPlayDelayDuration() {
        // Reads 2 until setPlayDelayDuration stores a value.
        return AppPrefs.getIntPref("PlayDelayDuration", "pdd", 2);
    }
    
    // 清除缓存
    public static void clearAllCache(Context context) {
        // Empties every MMKV store and every SharedPreferences file, including the ones holding all
        // the flags above.
        clearMmkvDir(context);
        clearSharedPrefs(context);
    }

    public static void clearMmkvDir(Context context) {
        // MMKV.initialize returns the MMKV root directory path, which is listed below.
        String mmkvDir = MMKV.initialize(context);
        File mmkvDirFile = new File(mmkvDir);
        if (mmkvDirFile.exists() && mmkvDirFile.isDirectory()) {
            File[] files = mmkvDirFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // .crc files are MMKV's checksum companions, not stores. Every other plain
                    // file name is reopened as an MMKV id and cleared, and subdirectories are
                    // skipped.
                    if (file.isFile() && !file.getName().endsWith(".crc")) {
                        MMKV.mmkvWithID(file.getName(), 2).clearAll();
                    }
                }
            }
        }
    }

    public static void clearSharedPrefs(Context context) {
        // Each preferences file is cleared through its SharedPreferences instance, so loaded
        // instances drop their in-memory values, and then the file is removed.
        File sharedPrefsDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        if (sharedPrefsDir.exists() && sharedPrefsDir.isDirectory()) {
            File[] files = sharedPrefsDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".xml")) {
                        // Strips ".xml" to get the preferences name, so "DeviceInfo.xml" becomes
                        // "DeviceInfo".
                        context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE).edit().clear().commit();
                    }
                    // Runs for every entry, so files without the .xml suffix are deleted without a
                    // clear first.
                    file.delete();
                }
            }
        }
    }

    /**
     * Works depth-first: children go first because File.delete fails on a non-empty directory. A
     * path that does not exist is left alone.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) {
                    if (child.isDirectory()) {
                        deleteRecursively(child);
                    } else {
                        child.delete();
                    }
                }
            }
            fileOrDirectory.delete();
        }
    }

    public static void putIntPref(String pref, String id, int value) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(id, value);
        // apply queues the disk write, but later getIntPref calls on the same file see the value
        // at once.
        editor.apply();
    }

    public static void putLongPref(String pref, String id, long value) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(id, value);
        editor.apply();
    }

    public static void putStringPref(String pref, String id, String value) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(id, value);
        editor.apply();
    }

    public static void putBooleanPref(String pref, String id, boolean value) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(id, value);
        editor.apply();
    }

    /**
     * Each getter returns defValue when the key is absent from the named file.
     */
    public static int getIntPref(String pref, String id, int defValue) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        return sharedPref.getInt(id, defValue);
    }

    public static long getLongPref(String pref, String id, long defValue) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        return sharedPref.getLong(id, defValue);
    }

    public static String getStringPref(String pref, String id, String defValue) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        return sharedPref.getString(id, defValue);
    }

    public static boolean getBooleanPref(String pref, String id, boolean defValue) {
        SharedPreferences sharedPref = MainApplication.getInstance2().getSharedPreferences(pref, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(id, defValue);
    }

}
