/*
 * Builds the effect list from five preset speakers, numbered 0 to 4 with speed and pitch at 50,
 * followed by the custom items saved earlier under one SharedPreferences key. saveItem appends an
 * item, rewrites the saved list from every custom item and resets the adapter. buildFileName and
 * isNameExists check names against the whole list.
 */
package presenters;

import android.content.Context;

import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.effects.VoiceEffectsAdapter;

import java.util.ArrayList;
import java.util.List;

import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;

/**
 * 文字转语音的音效：合成用的发音人，和用户保存的发音人加语速、音调（存在 SharedPreferences）
 */
public class SynthesizeEffectPresenter {
    private static final String PREFS_NAME = "saveSynthesizeEffect";
    private static final String KEY_ITEMS = "sses";

    /**
     * 本页合成文件的前缀：同一段文字、同一发音人只合成一次
     */
    private final String speaker = "synthesize" + System.currentTimeMillis();
    /**
     * Every element must be a DetailedVoiceItem, because saveItem casts each one.
     */
    private final ArrayList<EffectItem> effectItems = new ArrayList<>();

    public SynthesizeEffectPresenter() {
        // 发音人 0 普通女声，1 普通男声，2 特别男声，3 情感男声，4 儿童
        effectItems.add(preset(R.string.special_female, R.mipmap.special_female, 0));
        effectItems.add(preset(R.string.quality_male, R.mipmap.common_male, 1));
        effectItems.add(preset(R.string.special_male_read, R.mipmap.special_male, 2));
        effectItems.add(preset(R.string.feelings_male, R.mipmap.quality_male, 3));
        effectItems.add(preset(R.string.baby, R.mipmap.child, 4));
        String saved = MainApplication.getInstance2().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_ITEMS, null);
        if (saved != null) {
            // The saved text is the JSON list that saveItem writes; its items follow the presets
            // in saved order.
            List<DetailedVoiceItem> items = GsonUtils.fromJson(saved, GsonUtils.getListType(DetailedVoiceItem.class));
            effectItems.addAll(items);
        }
    }

    private static DetailedVoiceItem preset(int name, int icon, int speakerId) {
        return new DetailedVoiceItem(MainApplication.getInstance2().getString(name), icon, "", false, false, speakerId, 50, 50, false);
    }

    public String getSpeaker() {
        return speaker;
    }

    public List<EffectItem> getEffectItems() {
        return effectItems;
    }

    /**
     * 进入页面时选中第一个发音人，语速、音调居中
     */
    public DetailedVoiceItem getSelectedItem() {
        EffectItem first = effectItems.get(0);
        // Returns a new item rather than the list entry, so changes to the selection leave the
        // preset as it was.
        return new DetailedVoiceItem(first.getName(), first.getIconRes(), first.getDescription(), false, false,
                first.getSpeakerId(), 50, 50, false);
    }

    /**
     * 保存时的默认名字：名字加上第一个没用过的序号
     */
    public String buildFileName(String name) {
        int suffix = 1;
        // For example, with items named Voice1 and Voice2, both suffixes are taken and Voice3 is
        // returned.
        while (isNameExists(name + suffix)) {
            suffix++;
        }
        return name + suffix;
    }

    public boolean isNameExists(String name) {
        for (EffectItem item : effectItems) {
            // The comparison is exact and case-sensitive, and it covers every item, presets
            // included.
            if (item.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void saveItem(DetailedVoiceItem item, VoiceEffectsAdapter adapter) {
        effectItems.add(item);
        ArrayList<DetailedVoiceItem> custom = new ArrayList<>();
        for (EffectItem effectItem : effectItems) {
            // Only custom items are written, and the whole saved list is replaced each time, so
            // after each save the stored text matches the list's custom items.
            if (((DetailedVoiceItem) effectItem).isCustom()) {
                custom.add((DetailedVoiceItem) effectItem);
            }
        }
        MainApplication.getInstance2().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ITEMS, GsonUtils.toJson(custom)).apply();
        adapter.setItems(effectItems);
    }

    /**
     * 离开页面后不再响应列表点击
     */
    public void release(VoiceEffectsAdapter adapter) {
        adapter.itemClickListener = null;
    }
}
