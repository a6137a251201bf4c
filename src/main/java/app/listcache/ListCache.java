/*
 * Contract for a per-owner list cache: get reads an owner's list, and update merges items into it.
 */
package app.listcache;

import java.util.List;

import app.cache.CacheOwner;
import app.cache.ListItem;

public interface ListCache
{
    void update(CacheOwner cacheOwner, List<ListItem> list);

    List<ListItem> get(CacheOwner cacheOwner);
}
