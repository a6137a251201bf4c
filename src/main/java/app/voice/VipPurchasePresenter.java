/*
 * Loads the VIP purchase options and refreshes the user profile. requestGuidePageItems skips the
 * request when items are already held. Otherwise it stores the parsed list, together with the
 * server's originalOrderId in a static field shared by every instance. Both request methods report
 * completion only through OnFinishListener.onFinish, and pass no result.
 */
package app.voice;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;

import java.util.ArrayList;

import json.JsonNode;
import json.JsonUtils;
import app.ui.OnFinishListener;

public class VipPurchasePresenter {
    /**
     * Static, so the latest response from any instance overwrites it. It starts as "".
     */
    public static String originalOrderId = "";
    public ArrayList<PurchaseVipItem> purchaseVipItems;

    /**
     * purchaseVipItems must already have been set by requestGuidePageItems. An empty list is
     * returned as null.
     */
    public ArrayList<PurchaseVipItem> getPurchaseVipItemsIfAny() {
        if (purchaseVipItems.size() > 0)
            return purchaseVipItems;
        else
            return null;
    }

    public void requestGuidePageItems(final OnFinishListener listener) {
        // A non-empty cached list gets an immediate callback. A null or empty list, including one
        // left empty by an earlier response, triggers a new request.
        if (purchaseVipItems != null && purchaseVipItems.size() > 0) {
            listener.onFinish();
        } else {
            NetWork.requestWithToken(NetWork.RECHARGE_INFO, "", new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem data) {
                    JsonNode data1 = JsonUtils.parseNode(data.getData());
                    originalOrderId = data1.getString("originalOrderId");
                    // The options come from the "soundModelList" field of the response data.
                    purchaseVipItems = (ArrayList<PurchaseVipItem>) JsonUtils.parseList(data1.getString("soundModelList"), PurchaseVipItem.class);
                    if (purchaseVipItems == null) {
                        purchaseVipItems = new ArrayList<>();
                    }
                    listener.onFinish();
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        }
    }

    public void requestUserInfo(final OnFinishListener listener) {
        // The success flag and message are handed to notifyFinish, which ignores both and always
        // calls onFinish.
        NetWork.requestUserInfo((isSuccess, msg) -> {
            notifyFinish(listener, isSuccess, msg);
        });
    }

    public static void notifyFinish(OnFinishListener listener, boolean isSuccess, String msg) {
        listener.onFinish();
    }
}
