/*
 * Loads purchasable sound-model items from the recharge-info endpoint and keeps them cached in
 * this instance. requestGuidePageItems notifies the listener at once when the cache holds items.
 * Otherwise it parses the "soundModelList" array and stores the response's originalOrderId, then
 * notifies. items stays null until the first successful response, so getCachedItems depends on a
 * completed load.
 */
package app.voice;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import app.ui.OnFinishListener;

import java.util.ArrayList;

import json.JsonNode;
import json.JsonUtils;

public class SoundModelLoader {
    /**
     * Static, so each successful response from any instance overwrites it.
     */
    public static String originalOrderId = "";

    private ArrayList<PurchaseVipItem> items;

    public void requestUserInfo(final OnFinishListener listener) {
        NetWork.requestUserInfo((success, msg) -> notifyFinish(listener , success , msg));
    }

    /**
     * success and msg are ignored, so the listener fires on both outcomes of the user-info
     * request.
     */
    private static void notifyFinish(final OnFinishListener listener, boolean success , String msg){
        listener.onFinish();
    }


    public ArrayList<PurchaseVipItem> getCachedItems(){
        // Returns null rather than an empty list, e.g. when the server sent an empty
        // soundModelList.
        return (items.size() > 0 ? items : null);
    }

    public void requestGuidePageItems(final OnFinishListener listener) {
        if (items != null && items.size() > 0) {
            listener.onFinish();
            return;
        }
        NetWork.requestWithToken(NetWork.RECHARGE_INFO, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                JsonNode t = JsonUtils.parseNode(data.getData());
                originalOrderId = t.getString("originalOrderId");
                items = (ArrayList<PurchaseVipItem>) JsonUtils.parseList(t.getString("soundModelList"), PurchaseVipItem.class);

                // A null parse result becomes an empty list so later size() calls work. The next
                // request will still hit the network, because the cache check needs at least one
                // item.
                if (items == null) {
                    items = new ArrayList<>();
                }
                listener.onFinish();
            }

            // A failure leaves items unchanged and never calls the listener.
            @Override
            public void onFailed(Exception e) {
            }
        });
    }

}
