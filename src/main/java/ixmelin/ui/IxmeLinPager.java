/*
 * Keeps one growing list of a category's packages and the number of the last page that returned
 * any. Every load posts categoryId, the page number and a page size of 12. The reply callback then
 * either replaces or extends the list before running the caller's onDone. Callers read the result
 * through getItems, getItem and getTotalCount once onDone has run.
 */
package ixmelin.ui;

import android.content.Context;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorListItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import json.JsonUtils;
import voicepackdata.IxmeLinRepository;

/**
 * Loads the voice packages of one category from /voice/package, a page at a time. request and
 * lastPage start again from the first page, nextPage appends the next one; each then runs its
 * callback on the main thread. A failed first page leaves no items (null).
 */
public class IxmeLinPager {
    private static final int PAGE_SIZE = 12;

    private final IxmeLinRepository category;
    private ArrayList<IxmeLinAnchorItem> items;
    /**
     * The last page that brought at least one item; it is 0 before any load, so a nextPage call at
     * that point asks for page 1.
     */
    private int page;
    /**
     * True from the start of a load until just before its onDone runs, so onDone already sees
     * false.
     */
    private boolean loading;

    public IxmeLinPager(Context context, IxmeLinRepository category) {
        this.category = category;
    }

    public void request(Runnable onDone) {
        load(1, onDone);
    }

    public void lastPage(Runnable onDone) {
        load(1, onDone);
    }

    public void nextPage(Runnable onDone) {
        load(page + 1, onDone);
    }

    private void load(int wanted, Runnable onDone) {
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", category.id);
        params.put("page", wanted);
        params.put("pageSize", PAGE_SIZE);
        NetWork.requestWithToken(NetWork.PACKAGE, JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem reply) {
                IxmeLinAnchorListItem list = JsonUtils.fromJson(reply.getData(), IxmeLinAnchorListItem.class);
                // Page 1 always starts a fresh list; a later page starts one only if no list
                // exists, as after a failed first page.
                if (wanted == 1 || items == null) {
                    items = new ArrayList<>();
                }
                if (list != null && list.list != null) {
                    items.addAll(list.list);
                    // An empty page leaves page unchanged: with page at 2, an empty page 3 keeps
                    // page at 2, so the next nextPage asks for 3 again.
                    if (!list.list.isEmpty()) {
                        page = wanted;
                    }
                }
                loading = false;
                onDone.run();
            }

            @Override
            public void onFailed(Exception e) {
                // A failed first page drops the list; a failed later page keeps both the loaded
                // items and the page count.
                if (wanted == 1) {
                    items = null;
                }
                loading = false;
                onDone.run();
            }
        });
    }

    public ArrayList<IxmeLinAnchorItem> getItems() {
        return items;
    }

    public IxmeLinAnchorItem getItem(int position) {
        // Throws when items is null, which is the case before any success and after a failed first
        // page.
        return items.get(position);
    }

    /** The packages loaded so far. */
    public int getTotalCount() {
        return items == null ? 0 : items.size();
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    public boolean isLoading() {
        return loading;
    }
}
