/*
 * Keeps built-in lists of voice effects and background sounds, plus the user's chosen subset of
 * each, stored as JSON strings in a string set in SharedPreferences. The static methods add,
 * remove and load stored items by pairing a preferences file name with a key, and backgrounds and
 * effects each use their own pair. An instance clones a preset list into a working list on its
 * first sync call, then marks as selected each working item whose name matches a stored item. The
 * preset lists are built when the object is constructed, reading strings through the application
 * instance, so that instance must already exist by then.
 */
package app.ixrevik;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.voice2.AudioRecordInfo;
import app.voice2.DefaultVoiceItem;
import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;

/**
 * Instances hold the preset and working lists; everything that touches preferences is static and
 * can be called without an instance.
 */
public class FloatSoundStore {

    /**
     * Working copy of backgroundPresets carrying selection flags; stays null until syncBackgrounds
     * runs, so getBackgroundList returns null before that call.
     */
    public ArrayList<EffectItem> backgroundList = null;
    /**
     * Working copy of voicePresets carrying selection flags; stays null until syncEffects runs, so
     * getEffectList returns null before that call.
     */
    public ArrayList<EffectItem> voiceList = null;
    /**
     * Stored only; the preference methods below reach SharedPreferences through the application
     * instance instead of this context.
     */
    public Context context;
    /**
     * Template effects mixing AudioRecordInfo and DetailedVoiceItem entries, filled by an
     * anonymous-subclass initializer when the store is constructed. syncEffects clones this list,
     * so selection marks land on the copies rather than on these templates.
     */
    public ArrayList<EffectItem> voicePresets = new ArrayList<EffectItem>() {
        {
            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755800),
                    2131165596, "def_voice_domestic.mp3", false, true, 50, 10));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755795),
                    2131165479, "def_voice_domestic.mp3", false, true, 70, 100));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755790),
                    2131165535, "普通女_.mp3", false, false, 0));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755786),
                    2131165314, "普通女_.mp3", false, false, 0));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755789),
                    2131165666, "普通男_.mp3", false, true, 1));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755787),
                    2131165667, "特别男_.mp3", false, true, 2));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755791),
                    2131165668, "情感男_.mp3", true, true, 3));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755814),
                    2131166024, "def_voice_domestic.mp3", true, true, 45, 30));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755808),
                    2131166026, "def_voice_domestic.mp3", false, true, 35, 25));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755794),
                    2131166027, "def_voice_domestic.mp3", false, true, 45, 70));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755804),
                    2131166028, "def_voice_domestic.mp3", false, true, 45, 10));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755801),
                    2131166025, "def_voice_domestic.mp3", false, true, 40, 20));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755812),
                    2131166029, "def_voice_domestic.mp3", false, true, 60, 20));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755788),
                    2131165665, "普通女_.mp3", false, false, 0));

            add(new DetailedVoiceItem(MainApplication.getInstance().getString(2131755793),
                    2131165312, "儿童_.mp3", true, false, 4));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755803),
                    2131166030, "def_voice_domestic.mp3", false, false, 40, 90));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755802),
                    2131166031, "def_voice_domestic.mp3", false, false, 55, 85));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755815),
                    2131166018, "def_voice_domestic.mp3", true, false, 45, 75));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755810),
                    2131166019, "def_voice_domestic.mp3", true, false, 40, 65));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755813),
                    2131166020, "def_voice_domestic.mp3", false, false, 35, 55));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755792),
                    2131166017, "def_voice_domestic.mp3", false, false, 60, 60));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755809),
                    2131166021, "def_voice_domestic.mp3", false, true, 30, 80));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755799),
                    2131166022, "def_voice_domestic.mp3", false, true, 80, 99));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755797),
                    2131166000, "def_voice_domestic.mp3", false, true, 12, 75));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755798),
                    2131166023, "def_voice_domestic.mp3", false, true, 34, 45));

        }
    };

    /**
     * Every entry here is an AudioRecordInfo; apart from the first, each repeats a voicePresets
     * entry with identical constructor arguments.
     */
    public ArrayList<EffectItem> freeVoicePresets = new ArrayList<EffectItem>() {
        {

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755807),
                    2131166016, "def_voice_domestic.mp3", false, true, 50, 50));


            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755814),
                    2131166024, "def_voice_domestic.mp3", true, true, 45, 30));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755808),
                    2131166026, "def_voice_domestic.mp3", false, true, 35, 25));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755794),
                    2131166027, "def_voice_domestic.mp3", false, true, 45, 70));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755804),
                    2131166028, "def_voice_domestic.mp3", false, true, 45, 10));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755801),
                    2131166025, "def_voice_domestic.mp3", false, true, 40, 20));


            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755812),
                    2131166029, "def_voice_domestic.mp3", false, true, 60, 20));


            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755809),
                    2131166021, "def_voice_domestic.mp3", false, true, 30, 80));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755799),
                    2131166022, "def_voice_domestic.mp3", false, true, 80, 99));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755797),
                    2131166000, "def_voice_domestic.mp3", false, true, 12, 75));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755798),
                    2131166023, "def_voice_domestic.mp3", false, true, 34, 45));
        }
    };

    /**
     * Every entry passes false as its fifth constructor argument, including the ones that pass
     * true in voicePresets and freeVoicePresets.
     */
    public ArrayList<EffectItem> standardVoicePresets = new ArrayList<EffectItem>() {
        {

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755807),
                    2131166016, "def_voice_domestic.mp3", false, false, 50, 50));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755803),
                    2131166030, "def_voice_domestic.mp3", false, false, 40, 90));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755802),
                    2131166031, "def_voice_domestic.mp3", false, false, 55, 85));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755815),
                    2131166018, "def_voice_domestic.mp3", true, false, 45, 75));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755810),
                    2131166019, "def_voice_domestic.mp3", true, false, 40, 65));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755813),
                    2131166020, "def_voice_domestic.mp3", false, false, 35, 55));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755792),
                    2131166017, "def_voice_domestic.mp3", false, false, 60, 60));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755809),
                    2131166021, "def_voice_domestic.mp3", false, false, 30, 80));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755799),
                    2131166022, "def_voice_domestic.mp3", false, false, 80, 99));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755797),
                    2131166000, "def_voice_domestic.mp3", false, false, 12, 75));

            add(new AudioRecordInfo(MainApplication.getInstance().getString(2131755798),
                    2131166023, "def_voice_domestic.mp3", false, false, 34, 45));
        }
    };

    /**
     * Background sounds as DefaultVoiceItem entries, each built from a name string, an icon
     * resource and a file name; syncBackgrounds clones this list.
     */
    public ArrayList<EffectItem> backgroundPresets = new ArrayList<EffectItem>() {
        {
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755773),
                    2131166002, "下雨.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755780),
                    2131166003, "打雷.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755771),
                    2131166004, "大风.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755776),
                    2131166005, "海浪.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755774),
                    2131166006, "流水.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755781),
                    2131166007, "火车.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755769),
                    2131166008, "工地.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755778),
                    2131166009, "地铁报站.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755772),
                    2131165993, "集市叫卖.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755767),
                    2131165994, "救护车.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755777),
                    2131165995, "跑车启动.wav"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755782),
                    2131165996, "汽车驶过.wav"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755770),
                    2131165997, "消防车.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755779),
                    2131165998, "恐怖.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755775),
                    2131165999, "惨叫.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755797),
                    2131166000, "空灵.mp3"));
            add(new DefaultVoiceItem(MainApplication.getInstance().getString(2131755768),
                    2131166001, "燃火.mp3"));
        }
    };

    public FloatSoundStore(Context context) {
        this.context = context;
    }

    /**
     * Clones the presets only on the first call; later calls reuse the same list and reapply
     * stored selections. Because syncSelected only ever sets flags to true, flags set by an
     * earlier call stay set even if the item was removed from preferences since.
     */
    public void syncBackgrounds() {
        if (backgroundList == null) {
            backgroundList = cloneList(backgroundPresets);
        }
        syncSelected("floatBackground", "fbs", backgroundList);
    }

    /**
     * Same lazy clone-then-mark sequence as syncBackgrounds, using the effects preference pair and
     * voicePresets.
     */
    public void syncEffects() {
        if (voiceList == null) {
            voiceList = cloneList(voicePresets);
        }
        syncSelected("floatEffects", "fes", voiceList);
    }

    /**
     * Builds a new list of clone() results so that later setSelected calls leave the source items
     * untouched. An item whose clone throws is logged and left out, so the result can be shorter
     * than the input.
     */
    public final ArrayList<EffectItem> cloneList(ArrayList<EffectItem> data) {
        ArrayList<EffectItem> list = new ArrayList<>();
        for (EffectItem dataItem : data) {
            try {
                EffectItem item = dataItem.clone();
                list.add(item);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Marks as selected every list item whose name equals the name of any stored item under
     * prefName and prefKey. Matching is by name only, so several list items sharing a name all get
     * marked, and no flag is ever cleared here. The nested loops cost stored count times list size
     * comparisons.
     */
    public final void syncSelected(String prefName, String prefKey, ArrayList<EffectItem> list) {
        ArrayList<EffectItem> lsd = loadItems(prefName, prefKey);
        // loadItems returns null when the key was never written and an empty list once every entry
        // was removed; both cases leave the list untouched.
        if (lsd != null && lsd.size() > 0) {
            for (EffectItem soundItem : lsd) {
                for (EffectItem item : list) {
                    if (item.getName().equals(soundItem.getName())) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    public ArrayList<EffectItem> getBackgroundList() {
        return backgroundList;
    }

    public ArrayList<EffectItem> getEffectList() {
        return voiceList;
    }


    /**
     * Returns stored backgrounds sorted by their saved order, or null when none were ever saved.
     */
    public static ArrayList<EffectItem> loadBackgrounds() {
        return loadItems("floatBackground", "fbs");
    }

    public static ArrayList<EffectItem> loadEffects() {
        return loadItems("floatEffects", "fes");
    }

    /**
     * Saves with filePathHack false; saveToPrefs also changes the passed item's flag and order
     * fields.
     */
    public static void addBackground(AudioRecordInfo item) {
        saveToPrefs(item, "floatBackground", "fbs", false);
    }

    public static void removeBackground(AudioRecordInfo item) {
        removeFromPrefs(item, "floatBackground", "fbs");
    }

    /**
     * Unlike addBackground, the caller chooses the filePathHack value saved with the item.
     */
    public static void addEffect(EffectItem item, boolean isBackground) {
        saveToPrefs(item, "floatEffects", "fes", isBackground);
    }

    public static void removeEffect(EffectItem item) {
        removeFromPrefs(item, "floatEffects", "fes");
    }

    /**
     * Parses each stored JSON string with GsonUtils into EffectItem.class and returns the items
     * sorted by order. Returns null, not an empty list, when the key has never been written.
     */
    public static ArrayList<EffectItem> loadItems(String prefName, String prefKey) {
        ArrayList<EffectItem> lsd = new ArrayList<>();

        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Set<String> data = sp.getStringSet(prefKey, null);
        if (data == null) {
            return null;
        } else {
            // A string set has no defined iteration order, so items arrive in arbitrary order here
            // and the sort below puts them back in saved order.
            for (String json : data) {
                EffectItem item = GsonUtils.fromJson(json, EffectItem.class);
                lsd.add(item);
            }
        }

        // Ascending by the order value stamped at save time; for example orders 3, 1, 2 come out
        // as 1, 2, 3. Equal orders compare as 0, and since they entered from unordered set
        // iteration, ties have no fixed sequence.
        Collections.sort(lsd, new Comparator<EffectItem>() {

            @Override
            public int compare(EffectItem o1, EffectItem o2) {
                if (o1.getOrder() < o2.getOrder()) {
                    return -1;
                }
                if (o1.getOrder() == o2.getOrder()) {
                    return 0;
                }
                return 1;
            }

        });

        return lsd;
    }

    /**
     * Appends the item with an order one past the current stored count: with two strings stored,
     * the new item gets order 3. The item is mutated (filePathHack and order) before it is
     * serialized. Because entries are whole JSON strings in a set, saving an item whose JSON
     * equals an existing string leaves the count unchanged.
     */
    public static void saveToPrefs(EffectItem item, String prefName, String prefKey, boolean filePathHack) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(prefName, Context.MODE_PRIVATE);
        Set<String> currData = sp.getStringSet(prefKey, null);
        Set<String> newData = null;
        if (currData == null) {
            newData = new HashSet<String>();
        } else {
            newData = currData;
        }
        item.setFilePathHack(filePathHack);
        // Counting before the add means the first saved item gets order 1.
        int length = newData.size() + 1;
        item.setOrder(length);
        String json = GsonUtils.toJson(item);
        newData.add(json);
        SharedPreferences.Editor editor = sp.edit();
        // Clear the key first so the changed set is written again
        editor.putStringSet(prefKey, null);
        editor.apply();
        editor.putStringSet(prefKey, newData);
        editor.apply();
    }

    /**
     * Rebuilds the stored set from loadItems' sorted list, dropping every entry whose name equals
     * item's name and renumbering the rest from 1 in sorted order. Example: stored orders 1, 2, 3
     * with the second removed become 1, 2. Returns without writing when nothing was ever stored.
     */
    public static void removeFromPrefs(EffectItem item, String pref_name, String pref_key) {
        SharedPreferences sp = MainApplication.getInstance().getSharedPreferences(pref_name, Context.MODE_PRIVATE);

        Set<String> newData = new HashSet<>();
        List<String> currDataList = new ArrayList<>();
        ArrayList<EffectItem> loadedlsd = loadItems(pref_name, pref_key);
        if (loadedlsd == null) {
            return;
        }
        for (EffectItem soundItem : loadedlsd) {
            if (!soundItem.getName().equals(item.getName())) {
                // newData.size() + 1 yields consecutive orders because survivors are visited in
                // sorted order, which keeps the next saveToPrefs call's size-based order one past
                // the last.
                soundItem.setOrder(newData.size() + 1);
                String json = GsonUtils.toJson(soundItem);
                newData.add(json);
            }
        }

        SharedPreferences.Editor editor = sp.edit();
        // Clear the key first so the changed set is written again
        editor.putStringSet(pref_key, null);
        editor.apply();
        editor.putStringSet(pref_key, newData);
        editor.apply();
    }

}
