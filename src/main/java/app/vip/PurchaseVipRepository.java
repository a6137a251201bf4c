/*
 * Holds the VIP plan list and the payment modes. Both are first loaded from AppPrefs and otherwise
 * fetched from RECHARGE_INFO. requestPurchaseVipItems fills both lists and the static
 * originalOrderId, writes them to AppPrefs, then calls onFinish, so callers should read the
 * getters only inside that callback. The getters return null rather than an empty list.
 */
package app.vip;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.mine.purchasevip.PayMent;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;

import app.ui.OnFinishListener;

import java.util.ArrayList;
import java.util.HashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PurchaseVipRepository {
    public static final String TAG = "e";

    public boolean isLoading = false;
    public ArrayList<PurchaseVipItem> vipItems;
    public ArrayList<PayMent> paymentModes;
    /**
     * Static, so every instance sees the order ID from the latest successful request; it starts as
     * an empty string.
     */
    public static String originalOrderId = "";

    public PurchaseVipRepository() {
        // Either list can be null here when nothing is cached; getLifetimeVipItem and
        // getPaymentModes treat null as no data.
        vipItems = (ArrayList<PurchaseVipItem>) AppPrefs.getPurchaseItems();
        paymentModes = (ArrayList<PayMent>) AppPrefs.getPaymentList();
    }

    public PurchaseVipItem getLifetimeVipItem() {
        PurchaseVipItem item = null;
        if (vipItems != null) {
            for (PurchaseVipItem tmp : vipItems) {
                // 36500 days marks the lifetime plan
                if (tmp.getDays() == 36500) {
                    item = tmp;
                    break;
                }
            }
        }
        return item;
    }

    public ArrayList<PayMent> getPaymentModes() {
        // Null stands for both a missing list and an empty one, so callers only need to test for
        // null.
        if (paymentModes == null || paymentModes.size() <= 0) {
            return null;
        }
        return paymentModes;
    }

    public PurchaseVipItem getVipItem(int index) {
        PurchaseVipItem item = null;
        // An index at or past the end gives null instead of throwing.
        if (index < vipItems.size()) {
            item = vipItems.get(index);
        }
        return item;
    }

    public ArrayList<PurchaseVipItem> getVipItems() {
        if (vipItems.size() > 0) {
            return vipItems;
        }
        return null;
    }

    public void requestPurchaseVipItems(OnFinishListener listener) {
        // A non-empty list short-circuits the request, and onFinish runs at once on the caller's
        // thread.
        if (vipItems != null && vipItems.size() > 0) {
            listener.onFinish();
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("showType", 1);
            TaskCallback<BaseItem> callback = new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem result) {
                    new StringBuilder().append("requestPurchaseVipItems success:").append(result);
                    try {
                        String strData = result.getData();
                        org.json.JSONObject jo = new org.json.JSONObject(strData);
                        // A missing paymentList throws before either list is created; the
                        // exception is caught and paymentModes is left as it was.
                        org.json.JSONArray ja = jo.getJSONArray("paymentList");
                        if (vipItems == null) vipItems = new ArrayList<>();
                        if (paymentModes == null) {
                            paymentModes = new ArrayList<>();
                        }
                        // An empty array keeps the earlier payment modes rather than clearing
                        // them.
                        if (ja.length() > 0) {
                            paymentModes.clear();
                            for (int i = 0; i < ja.length(); i++) {
                                org.json.JSONObject ob = ja.getJSONObject(i);
                                String each = ob.toString();
                                PayMent item = JSON.parseObject(each, PayMent.class);
                                paymentModes.add(item);
                            }
                        }
                    } catch (Exception e) {
                        new StringBuilder().append("try parse payment list error:").append(e.getMessage());
                    }
                    // The data is parsed again with fastjson, and this part runs even if the
                    // payment parse above failed.
                    JSONObject actual = JSON.parseObject(result.getData());
                    originalOrderId = actual.getString("originalOrderId");
                    // Plans come from rechargeItem; if parsing gives null, the next line puts an
                    // empty list in its place.
                    vipItems = (ArrayList<PurchaseVipItem>) JSON.parseArray(actual.getString("rechargeItem"), PurchaseVipItem.class);
                    if (vipItems == null) vipItems = new ArrayList<>();
                    // Writes the list field and the current paymentModes to AppPrefs before
                    // notifying the listener.
                    AppPrefs.savePurchaseItem(actual.getString("list"));
                    AppPrefs.savePaymentList(paymentModes);
                    listener.onFinish();
                }

                @Override
                public void onFailed(Exception error) {
                    // The listener is not called on failure, so a caller waiting for onFinish gets
                    // no signal.
                    new StringBuilder().append("requestPurchaseVipItems fail:").append(error.getMessage());
                }
            };

            NetWork.requestWithToken(NetWork.RECHARGE_INFO, JSON.toJSONString(map), callback);
        }
    }

    public void requestUserInfo(OnFinishListener listener) {
        // notifyFinish ignores isSucc and obj, so onFinish fires after success and failure alike.
        NetWork.requestUserInfo((isSucc, obj) -> notifyFinish(listener, isSucc, obj));
    }

    private void notifyFinish(OnFinishListener listener, boolean isSucc, String obj) {
        listener.onFinish();
    }
}
