package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in server, payment area: the free trial and orders. No payment service is rebuilt: an order
 * is created unpaid and stays unpaid, and only a test's own call (markPaid) pays one, which makes its
 * user VIP for the plan's days. The free trial is granted once a user and makes no one VIP.
 */
public class PayApi {

    public static class Order {
        public final String id;
        public final AppServer.User user;
        public final JSONObject plan;
        public final int paymentId;
        public boolean paid;

        Order(String id, AppServer.User user, JSONObject plan, int paymentId) {
            this.id = id;
            this.user = user;
            this.plan = plan;
            this.paymentId = paymentId;
        }
    }

    /** Orders in the order they were made. */
    public static final List<Order> orders = new ArrayList<>();
    /** The ids of the users who had the free trial. */
    public static final Set<String> trials = new HashSet<>();

    static void register(AppServer server) {
        server.register("/user/adfreeTrial", request -> freeTrial(request.user()));
        server.register("/order/createorder", request -> createOrder(server, request));
    }

    /** Pays an order: its user is VIP for the plan's days more (a test's own call). */
    public static synchronized void markPaid(Order order) {
        long now = System.currentTimeMillis();
        order.paid = true;
        order.user.vipExpire = Math.max(now, order.user.vipExpire) + order.plan.getLongValue("days") * 86400000L;
    }

    private static synchronized Object freeTrial(AppServer.User user) {
        if (!trials.add(user.id)) {
            return new AppServer.Reply(1, "已领取过免费试用", "");
        }
        return "";
    }

    /** {"paymentId": 1 Alipay, 0 WeChat Pay, "rechargeItemId": a plan of the data file}. */
    private static synchronized Object createOrder(AppServer server, AppServer.Request request) {
        JSONObject body = JSON.parseObject(request.data);
        String planId = body.getString("rechargeItemId");
        JSONObject plan = null;
        for (Object each : server.data.getJSONObject("payment").getJSONArray("rechargeItem")) {
            if (((JSONObject) each).getString("id").equals(planId)) {
                plan = (JSONObject) each;
            }
        }
        if (plan == null) {
            return new AppServer.Reply(1, "套餐不存在", "");
        }
        Order order = new Order("O" + (orders.size() + 1),
                request.user(), plan, body.getIntValue("paymentId"));
        orders.add(order);
        JSONObject reply = new JSONObject();
        if (order.paymentId == 1) {
            // Unlike a real Alipay app-payment order string, this one carries no app_id, method or
            // RSA sign, only these three fields.
            reply.put("body", "out_trade_no=" + order.id + "&total_amount=" + plan.getString("cost")
                    + "&subject=" + plan.getString("name"));
        } else {
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            reply.put("partnerid", "stand-in");
            reply.put("prepayid", order.id);
            reply.put("noncestr", nonce);
            reply.put("timestamp", timestamp);
            reply.put("package", "Sign=WXPay");
            // This is not the WeChat Pay signature, which is MD5 or HMAC-SHA256 over the sorted
            // parameters and the merchant key. It is only the hex hash code of the order id, nonce
            // and timestamp.
            reply.put("sign", Integer.toHexString((order.id + nonce + timestamp).hashCode()));
        }
        return reply;
    }
}
