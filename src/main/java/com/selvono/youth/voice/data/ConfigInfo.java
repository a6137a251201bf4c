/*
 * Holds the app's remote configuration as a process-wide singleton and answers feature, payment
 * and guide questions from it. setConfigItem stores the ConfigItem, then parses its two embedded
 * JSON strings into speech credentials: setBD fills appId, apiKey and secretKey, and setAzure
 * fills key and region and also persists them through AppPrefs. It then forwards a nonzero ad
 * channel to AdChannelManager. Until a ConfigItem is set, each config-backed getter returns a
 * fixed fallback: mostly 0, false or an empty string, but audit mode and SMS login report true and
 * the purchase ids report fixed strings. getKey derives an eight-character key from the logged-in
 * account id.
 */
package com.selvono.youth.voice.data;

import android.annotation.SuppressLint;

import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.utils.AppPrefs;

import app.user.UserSession;
import app.ads.AdChannelManager;

import org.json.JSONObject;

public class ConfigInfo {
    private static final String TAG = "ConfigInfo";
    /**
     * Created lazily by getInstance; no shown code replaces it afterwards.
     */
    private static ConfigInfo sInstance;

    /**
     * Null until setConfigItem runs; every config-backed getter checks it first and returns its
     * own default while it is null.
     */
    private ConfigItem configItem;

    //=====  接口配置  =====
    private  String appId ;
    /**
     * Together with appId above, these are assigned only by setBD and keep their previous values
     * (initially null) if its JSON parsing fails.
     */
    private  String apiKey;
    private  String secretKey;
    /**
     * Assigned by setAzure from the config, or directly through the two setters below.
     */
    private String microSpeechKey,microServiceRegion;



    /**
     * Checks, locks on the class, then checks again, so concurrent first callers that reach the
     * block create only one instance inside it.
     */
    public static ConfigInfo getInstance() {
        if (sInstance == null) {
            synchronized (ConfigInfo.class) {
                if (sInstance == null) {
                    sInstance = new ConfigInfo();
                }
            }
        }
        return sInstance;
    }

    /**
     * True once setConfigItem has stored a ConfigItem; it says nothing about whether the embedded
     * JSON credentials parsed.
     */
    public boolean isValidConfigItem() {
        if (configItem != null) {
            return true;
        }
        return false;
    }

    public String getAppId(){
        return appId;
    }

    public String getApiKey(){
        return apiKey;
    }
    public String getSecretKey(){
        return secretKey;
    }

    public String getMicroSpeechKey() {
        return microSpeechKey;
    }

    public String getMicroServiceRegion() {
        return microServiceRegion;
    }

    public void setMicroSpeechKey(String microSpeechKey) {
        this.microSpeechKey = microSpeechKey;
    }

    public void setMicroServiceRegion(String microServiceRegion) {
        this.microServiceRegion = microServiceRegion;
    }

    public String getDiscountQQ() {
        if (configItem == null) {
            return "";
        }
        return configItem.getVipDiscountQQ();
    }

    /**
     * With no config this defaults to true, so SMS login stays required until a loaded config says
     * otherwise; only a value of 1 keeps it on.
     */
    public boolean isNeedSMSLogin() {
        if (configItem == null) {
            return true;
        }
        return configItem.getSmsLogin() == 1;
    }
    public String getAiVoiceGuideSoundUrl() {
        if (configItem == null) {
            return "";
        }
        return configItem.getAiVoiceGuideSoundUrl();
    }

    public enum AppMode {
        MODE_FREE,
        MODE_VIP_AND_AD,
        MODE_ONLY_VIP,
    }

    /**
     * Maps afterRecharge 0, 1 and 2 to the three modes; any other value, like a missing config,
     * falls back to MODE_FREE.
     */
    public AppMode getAppMode() {
        if (configItem == null) {
            return AppMode.MODE_FREE;
        }
        switch (configItem.getAfterRecharge()) {
            case 0:
                return AppMode.MODE_FREE;
            case 1:
                return AppMode.MODE_VIP_AND_AD;
            case 2:
                return AppMode.MODE_ONLY_VIP;
            default:
                return AppMode.MODE_FREE;
        }
    }


    /**
     * True only when all three hold, e.g. mode MODE_VIP_AND_AD, a non-VIP user and audit mode off;
     * because audit mode defaults to true, this is false before any config arrives.
     */
    public boolean shouldVipCaseOtherMode() {
        return getAppMode() != AppMode.MODE_FREE && !UserSession.isVip() && !isAuditMode();
    }

    /**
     * A missing config counts as audit mode.
     */
    public boolean isAuditMode() {
        if (configItem == null) {
            return true;
        }
        return configItem.getAuditMode() == 1;
    }

    /**
     * Unlike most string getters here, this returns null rather than "" when no config is loaded.
     */
    public String getPaymentTypeConfigString() {
        if (configItem == null) {
            return null;
        }
        return configItem.getPaymentType();
    }
    public boolean isShowStamps() {
        if (configItem == null) {
            return false;
        }
        return configItem.getIsStampsShow() == 1;
    }

    public int getVideoOrPicture() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getVideoOrPicture();
    }

    public String getPayAheadvideoPathUrl() {
        if (configItem == null) {
            return "";
        }
        return configItem.getPayAheadvideoPath();
    }

    public int getPromotionGuidance() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getPromotionGuidance();
    }

    public int getDialogOrPayPage() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getDialogOrPayPage();
    }

    public String getPayDialogSrc() {
        if (configItem == null) {
            return "";
        }
        return configItem.getPayDialogSrc();
    }

    public String getHomePageTip() {
        if (configItem == null) {
            return "";
        }
        return configItem.getHomePageTip();
    }
    public boolean isShouldLoginFirst() {
        if (configItem == null) {
            return false;
        }
        return configItem.getPayLogin() == 1;
    }

    public int getShowAllPlans() {
        if (configItem == null) {
            return 0;
        }
        return configItem.getShowAllPlans();
    }
    public int getAiTextToVoiceGuide(){
        if (configItem == null) {
            return 0;
        }
        return configItem.getAiTextToVoiceGuide();
    }
    public int getAiVoiceChangerGuide(){
        if (configItem == null) {
            return 0;
        }
        return configItem.getAiVoiceChangerGuide();
    }
    public int getVipDisShowTime(){
        if (configItem == null) {
            return 0;
        }
        return configItem.getVipDisShowTime();
    }

    public boolean getVipDisFreeVisible(){
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisFreeVisible();
    }

    public boolean getVipDisVisible(){
        if (configItem == null) {
            return false;
        }
        return configItem.isVipDisVisible();
    }
    public String getMembersPermaneAdFree(){
        if (configItem == null) {
            return "";
        }
        return configItem.getMembersAdFree();
    }
    public int getIsLoginPrefix(){
        if (configItem == null) {
            return 0;
        }
        return configItem.getIsLoginPrefix();
    }
    /**
     * Returns 0 whether or not a config is loaded; the next method does the same.
     */
    public int getFunctionAdsNumber() {
        return 0;
    }
    public int getVoicePackagAdsNumber() {
        return 0;
    }
    public int getPaymentOffState() {

        if (configItem == null) {
            return 0;
        }
        return configItem.getPaymentOffState();
    }

    public int getGuidePromotion() {

        if (configItem == null) {
            return 0;
        }
        return configItem.getGuidePromotion();
    }


    public int getFreeTrial(){

        if (configItem == null) {
            return 0;
        }
        return configItem.getFreeTrial();
    }

    public int getFreeTriallTimes(){

        if (configItem == null) {
            return 0;
        }
        return configItem.getFreeTriallTimes();
    }

    public int getPayShowPageSate(){

        if (configItem == null) {
            return 0;
        }
        return configItem.getPayShowPageSate();
    }

    public String getHomeUseTutorialUrl(){
        if (configItem == null) {
            return "";
        }
        return  configItem.getHomeUseTutorialUrl();
    }
    /** Where WeChat is downloaded; null when the config names none. */
    public String getWechatUrl() {
        return configItem == null ? null : configItem.getWechatUrl();
    }

    public String getHomeSynthesize(){
        if (configItem == null) {
            return "";
        }
        return  configItem.getHomeSynthesize();
    }

    public String getHomeFavorite(){
        if (configItem == null) {
            return "";
        }
        return  configItem.getHomeFavorite();
    }

    public String getHomeEffects(){
        if (configItem == null) {
            return "";
        }
        return  configItem.getHomeEffects();
    }

    /**
     * Falls back to a fixed id string when no config is loaded; the yearly id below does the same
     * with its own value.
     */
    public String getPurchaseWeekID(){
        if (configItem == null) {
            return "81";
        }
        return  configItem.getPurchaseWeekID() ;
    }
    public String getPurchaseYearID(){
        if (configItem == null) {
            return "83";
        }
        return  configItem.getPurchaseYearID() ;
    }
    public int getMediaSetVolume(){
        if (configItem == null) {
            return 0;
        }
        return  configItem.getMediaSetVolume();
    }


    public int getVoiceEffectsGuide(){
        if (configItem == null) {
            return 0;
        }
        return  configItem.getVoiceEffectsGuide();
    }

    public int getWordToLanguage(){
        if (configItem == null) {
            return 0;
        }
        return  configItem.getWordToLanguageGuide();
    }




    /**
     * configItem must already be set, since it is dereferenced directly. The Azure JSON is parsed
     * and region and key are stored and persisted; on any failure the exception is printed and the
     * earlier values remain. The raw string is returned either way.
     */
    public String setAzure() {
        String microSpeechKeyConfig = configItem.getAzure();
        try {
            JSONObject object = new JSONObject(microSpeechKeyConfig);
            // getString throws when a key is absent, so if only microSpeechKey is missing the new
            // region is kept with the old key and nothing is persisted.
            microServiceRegion = object.getString ("microServiceRegion");
            microSpeechKey = object.getString("microSpeechKey");
            AppPrefs.setSpeechKey(microSpeechKey);
            AppPrefs.setSpeechRegion(microServiceRegion);

        }catch (Exception e){
            e.printStackTrace();
        }
        return microSpeechKeyConfig;
    }
    /**
     * 解析 appId、apiKey、secretKey 配置
     */
    public String setBD() {
        // Same pattern as setAzure without persisting: fields are assigned in order, so a missing
        // later key leaves the earlier ones already updated. configItem must already be set.
        String bdyyStr = configItem.getBdyyStr();
        try {
            JSONObject object = new JSONObject(bdyyStr);
             appId = object.getString("appId");
             apiKey = object.getString("apiKey");
             secretKey = object.getString("secretKey");
        }catch (Exception e){
            e.printStackTrace();
        }
        return bdyyStr;
    }
    @SuppressLint("WrongConstant")
    public void setConfigItem(ConfigItem configItem) {
        // Assigned first because setBD and setAzure read the field, not the parameter; the
        // argument must be non-null or setBD fails on it.
        this.configItem = configItem;
        setBD();
        setAzure();
        // A channel of 0 is not forwarded, so AdChannelManager keeps whatever channel it already
        // had.
        if( configItem.getAdChannel()!=0) {
        AdChannelManager.getInstance().setAdChannel(configItem.getAdChannel());
        }
    }

    /**
     * 超过8位时取前8位，不足8位时前面补零
     */
    public String getKey() {
        // Returns "" when there is no account id.
        if (UserSession.getAccountId() == null) {
            return "";
        }
        if (UserSession.getAccountId().length() <= 8) {
            // Ids of eight or fewer characters must be numeric: "12345" parses to 12345 and
            // formats as "00012345".
            return String.format("%08d", Long.parseLong(UserSession.getAccountId()));
        } else {
            // Longer ids are cut instead of parsed: "1234567890" gives "12345678".
            return UserSession.getAccountId().substring(0, 8);
        }
    }


}
