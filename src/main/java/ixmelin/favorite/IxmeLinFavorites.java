/*
 * Keeps favourite anchors and favourite voice packages as sets of JSON strings in private
 * SharedPreferences. Anchors use the favoriteAnchor file under an empty key, and packages use the
 * favoriteVoicePackage file under a key of the same name. In every method an empty key selects the
 * anchor branch, so the public wrappers must pass matching file and key pairs. saveItem appends an
 * entry with serial = stored count + 1, and loadItems decodes the entries and sorts them by
 * serial. removeItem reloads the sorted list, drops entries with the given id and renumbers the
 * rest from 1.
 */
package ixmelin.favorite;

import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;

public class IxmeLinFavorites {
    public static void addFavoriteAnchor(IxmeLinAnchorItem anchorItem) {
        saveItem(anchorItem, "favoriteAnchor", "");
    }

    public static void addFavoritePackage(IxmeLinDetailItem packageItem) {
        saveItem(packageItem, "favoriteVoicePackage", "favoriteVoicePackage");
    }

    /**
     * Reads the current set, adds one serialized item and writes the whole set back; a missing key
     * starts an empty HashSet, so the first favourite gets serial 1.
     */
    public static void saveItem(BaseItem baseItem, String prefsName, String key) {
        SharedPreferences sharedPreferences = MainApplication.getInstance2().getSharedPreferences(prefsName, 0);
        Set<String> stringSet = sharedPreferences.getStringSet(key, null);
        if (stringSet == null) {
            stringSet = new HashSet<>();
        }
        if (key.equals("")) {
            IxmeLinAnchorItem anchorItem = (IxmeLinAnchorItem) baseItem;
            // With three anchors stored, the new one gets serial 4; the serial is written onto the
            // caller's own object before it is serialized.
            anchorItem.serial = stringSet.size() + 1;
            String json = GsonUtils.toJson(anchorItem);
            System.out.println(json);
            // Adding an item that is already stored gives it a new serial, so its JSON differs and
            // the set keeps both entries; removeItem later drops every entry with that id.
            stringSet.add(json);
        } else {
            IxmeLinDetailItem packageItem = (IxmeLinDetailItem) baseItem;
            // A new object is serialized, so setting its serial leaves the caller's package item
            // unchanged.
            IxmeLinDetailItem clone = new IxmeLinDetailItem(packageItem.serial, packageItem.id, packageItem.title, packageItem.url, packageItem.isFavorite, packageItem.playTime);
            clone.serial = stringSet.size() + 1;
            String json = GsonUtils.toJson(clone);
            System.out.println(json);
            stringSet.add(json);
        }
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The key is cleared in a separate apply before the set is written, so the stored value
        // always differs from the one being put, even when stringSet is the instance getStringSet
        // returned.
        edit.putStringSet(key, null);
        edit.apply();
        edit.putStringSet(key, stringSet);
        edit.apply();
    }

    public static ArrayList<IxmeLinAnchorItem> getFavoriteAnchors() {
        return (ArrayList<IxmeLinAnchorItem>) loadItems("favoriteAnchor", "");
    }

    public static ArrayList<IxmeLinDetailItem> getFavoritePackages() {
        return (ArrayList<IxmeLinDetailItem>) loadItems("favoriteVoicePackage", "favoriteVoicePackage");
    }

    /**
     * Returns null, not an empty list, when the key has never been written, so callers must check
     * for null; each branch decodes into its own item type.
     */
    public static ArrayList<? extends BaseItem> loadItems(String prefsName, String key) {
        if (key.equals("")) {
            ArrayList items = new ArrayList();
            Set<String> stringSet = MainApplication.getInstance2().getSharedPreferences(prefsName, 0).getStringSet(key, null);
            if (stringSet == null) {
                return null;
            }
            for (String json : stringSet) {
                items.add(GsonUtils.fromJson(json, IxmeLinAnchorItem.class));
            }
            // Sorts by serial in ascending order to restore insertion order, because the stored
            // HashSet keeps no order; for example, serials 3, 1, 2 come back as 1, 2, 3.
            Collections.sort(items, new Comparator<IxmeLinAnchorItem>() {
                @Override
                public int compare(IxmeLinAnchorItem o1, IxmeLinAnchorItem o2) {
                    if (o1.serial < o2.serial) {
                        return -1;
                    }
                    return o1.serial == o2.serial ? 0 : 1;
                }
            });
            return items;
        }
        ArrayList packageItems = new ArrayList();
        Set<String> packageSet = MainApplication.getInstance2().getSharedPreferences(prefsName, 0).getStringSet(key, null);
        if (packageSet == null) {
            return null;
        }
        for (String json : packageSet) {
            packageItems.add(GsonUtils.fromJson(json, IxmeLinDetailItem.class));
        }
        Collections.sort(packageItems, new Comparator<IxmeLinDetailItem>() {
            @Override
            public int compare(IxmeLinDetailItem o1, IxmeLinDetailItem o2) {
                if (o1.serial < o2.serial) {
                    return -1;
                }
                return o1.serial == o2.serial ? 0 : 1;
            }
        });
        return packageItems;
    }

    public static void removeFavoriteAnchor(IxmeLinAnchorItem anchorItem) {
        removeItem(anchorItem, "favoriteAnchor", "");
    }

    public static void removeFavoritePackage(IxmeLinDetailItem packageItem) {
        removeItem(packageItem, "favoriteVoicePackage", "favoriteVoicePackage");
    }

    /**
     * Rebuilds the set from the sorted list without the removed id and returns early when nothing
     * is stored; an id that is not present still renumbers and rewrites every entry.
     */
    public static void removeItem(BaseItem baseItem, String prefsName, String key) {
        SharedPreferences sharedPreferences = MainApplication.getInstance2().getSharedPreferences(prefsName, 0);
        Set<String> stringSet = new HashSet<>();
        ArrayList unusedList = new ArrayList();
        if (key.equals("")) {
            ArrayList anchorItems = loadItems(prefsName, key);
            IxmeLinAnchorItem anchorItem = (IxmeLinAnchorItem) baseItem;
            if (anchorItems == null) {
                return;
            }
            int i = 0;
            while (i < anchorItems.size()) {
                IxmeLinAnchorItem anchorItem2 = (IxmeLinAnchorItem) anchorItems.get(i);
                if (anchorItem2.id != anchorItem.id) {
                    // Serials close the gap left by the removal: with serials 1, 2, 3 and the
                    // second removed, the others become 1 and 2 in their old order.
                    anchorItem2.serial = stringSet.size() + 1;
                    System.out.println("serial: " + anchorItem2.serial + " title: " + anchorItem2.title);
                    stringSet.add(GsonUtils.toJson(anchorItem2));
                }
                i++;
            }
        } else {
            ArrayList packageItems = loadItems(prefsName, key);
            IxmeLinDetailItem packageItem = (IxmeLinDetailItem) baseItem;
            if (packageItems == null) {
                return;
            }
            for (int index = 0; index < packageItems.size(); index++) {
                IxmeLinDetailItem packageItem2 = (IxmeLinDetailItem) packageItems.get(index);
                if (packageItem2.id != packageItem.id) {
                    packageItem2.serial = stringSet.size() + 1;
                    System.out.println("serial: " + packageItem2.serial + " title: " + packageItem2.title);
                    stringSet.add(GsonUtils.toJson(packageItem2));
                }
            }
        }
        // Same null-then-set write as saveItem, but the final write uses commit, which writes to
        // disk before returning.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putStringSet(key, null);
        edit.apply();
        edit.putStringSet(key, stringSet);
        edit.commit();
    }
}
