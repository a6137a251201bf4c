/*
 * Keeps one mutable list of ListItem per cache key taken from a CacheOwner, in a HashMap guarded
 * by the instance lock on both methods. get creates and stores an empty list the first time a key
 * is seen. update merges new items into that same stored list, so get must have run for an owner's
 * key before update is called for it.
 */
package app.listcache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.cache.CacheOwner;
import app.cache.ListItem;

public class HashListCache implements ListCache
{
    /**
     * Keyed by CacheOwner.getCacheKey(); each value is the live list that get hands out and update
     * edits in place.
     */
    public final Map<String, List<ListItem>> cacheMap = new HashMap<String, List<ListItem>>();

    // Cached items sharing a key with a new item are replaced by the new items
    @Override
    public synchronized void update(CacheOwner cacheOwner, List<ListItem> list)
    {
        // The stored list is edited in place, so callers holding the list from get see the merge.
        List<ListItem> cacheList = cacheMap.get(cacheOwner.getCacheKey());
        List<ListItem> removeItems = new ArrayList<ListItem>();

        // Example: cached keys [a, b] and new items [b', c] collect b for removal and then append
        // b' and c, giving [a, b', c]. Items in the new list that share a key with each other are
        // all appended.
        for (ListItem newItem : list)
            for (ListItem cacheItem : cacheList)
                if (newItem.getKey().equals(cacheItem.getKey()))
                    removeItems.add(cacheItem);

        cacheList.removeAll(removeItems);
        // Replacements are appended at the end rather than put back at the removed items'
        // positions.
        cacheList.addAll(list);
    }

    @Override
    public synchronized List<ListItem> get(CacheOwner cacheOwner)
    {
        List<ListItem> cacheList = cacheMap.get(cacheOwner.getCacheKey());
        if (cacheList == null)
        {
            cacheList = new ArrayList<ListItem>();
            cacheMap.put(cacheOwner.getCacheKey(), cacheList);
        }
        // Returns the stored list itself, so changes a caller makes to it change the cache.
        return cacheList;
    }
}
