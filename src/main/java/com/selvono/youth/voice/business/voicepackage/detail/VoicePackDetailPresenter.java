/*
 * Keeps one list of voices across calls: a first-page reply replaces it and later pages append to
 * it. After every reply the whole list is renumbered and marked against the local favourite
 * packages before the callback runs. The like flag changes only on server replies, and a failed
 * like-status request reports nothing.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import android.content.Context;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.OnResultFinishListener;
import ixmelin.favorite.IxmeLinFavorites;
import json.JsonUtils;

/**
 * Loads the voices of one voice package from /voice/package, a page at a time (request and
 * lastPage start again from the first page, nextPage appends the next one; each then runs its
 * callback on the main thread; a failed first page leaves no items, null), and keeps the package's
 * favourite mark (local) and like (on the server: /voice/live asks, /user/behavior likes). The like
 * state goes to the context, an OnResultFinishListener: 1 liked, 0 not.
 */
public class VoicePackDetailPresenter {
    private static final int PAGE_SIZE = 20;

    private final IxmeLinAnchorItem anchor;
    private ArrayList<IxmeLinDetailItem> items;
    private int page;
    private int lastPageCount;
    private boolean appreciated;

    /**
     * The context is not kept. The like methods cast the one they get to OnResultFinishListener
     * when the reply arrives, so it must implement that interface.
     */
    public VoicePackDetailPresenter(Context context, IxmeLinAnchorItem anchor) {
        this.anchor = anchor;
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
        NetWork.requestWithToken(NetWork.PACKAGE, JsonUtils.toJson(packageParams(wanted)), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem reply) {
                IxmeLinDetailListItem list = JsonUtils.fromJson(reply.getData(), IxmeLinDetailListItem.class);
                // A nextPage reply after a failed first page also starts a new list, since items
                // is then null.
                if (wanted == 1 || items == null) {
                    items = new ArrayList<>();
                }
                // A full page sets 20, a short last page 7, and a reply with no list 0.
                lastPageCount = list == null || list.list == null ? 0 : list.list.size();
                if (lastPageCount > 0) {
                    items.addAll(list.list);
                    // page moves only when a page brought items, so after an empty page nextPage
                    // asks for the same page number again.
                    page = wanted;
                }
                List<IxmeLinDetailItem> favorites = IxmeLinFavorites.getFavoritePackages();
                // Serials are renumbered over the whole list on every load, so after two full
                // pages they run 1 to 40.
                for (int i = 0; i < items.size(); i++) {
                    IxmeLinDetailItem item = items.get(i);
                    item.serial = i + 1;
                    if (favorites != null) {
                        for (IxmeLinDetailItem favorite : favorites) {
                            // The mark is only ever set, never cleared, so a loaded item stays
                            // marked even if it later leaves the favourites.
                            item.isFavorite |= favorite.id == item.id;
                        }
                    }
                }
                onDone.run();
            }

            @Override
            public void onFailed(Exception e) {
                // A failed later page keeps the voices already loaded.
                if (wanted == 1) {
                    items = null;
                }
                lastPageCount = 0;
                onDone.run();
            }
        });
    }

    private Map<String, Object> packageParams(int wanted) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", anchor.id);
        params.put("page", wanted);
        params.put("pageSize", PAGE_SIZE);
        return params;
    }

    public ArrayList<IxmeLinDetailItem> getItems() {
        return items;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** The voices loaded so far. */
    public int getTotalCount() {
        return items == null ? 0 : items.size();
    }

    /** How many voices the last page brought (0: there are no more). */
    public int hasMore() {
        return lastPageCount;
    }

    public boolean isFavorite() {
        // Compares against the favourite anchors, a different list from the favourite packages
        // that load() marks items with.
        List<IxmeLinAnchorItem> favorites = IxmeLinFavorites.getFavoriteAnchors();
        if (favorites != null) {
            for (IxmeLinAnchorItem favorite : favorites) {
                if (favorite.id == anchor.id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Asks the server whether the user liked the package. */
    public boolean isAppreciate(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", anchor.id);
        NetWork.requestWithToken(NetWork.PACKAGE_APPRECIATE_STATUS, JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem reply) {
                // The reply's data must hold an integer live: 1 means liked, and the context gets
                // 1 or 0.
                appreciated = JsonUtils.parseNode(reply.getData()).getInt("live") == 1;
                ((OnResultFinishListener) context).onFinish(appreciated ? 1 : 0, "");
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
        // Returns the flag as it stood before this request, false until some reply has arrived;
        // the fresh answer comes only through onFinish.
        return appreciated;
    }

    /** Likes the package once; a package already liked is not sent again. */
    public void onAppreciate(Context context) {
        // Set only by earlier replies, so a like made before any status reply is still sent.
        if (appreciated) {
            ((OnResultFinishListener) context).onFinish(1, "");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("packageId", anchor.id);
        NetWork.requestWithToken(NetWork.PACKAGE_APPRECIATE, JsonUtils.toJson(params), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem reply) {
                appreciated = true;
                ((OnResultFinishListener) context).onFinish(1, reply.getMessage() == null ? "" : reply.getMessage());
            }

            // A failed like reports 0 with the exception's message, or an empty string.
            @Override
            public void onFailed(Exception e) {
                ((OnResultFinishListener) context).onFinish(0, e.getMessage() == null ? "" : e.getMessage());
            }
        });
    }
}
