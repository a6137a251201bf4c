package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in server, account area: SMS codes and the phone login, account deletion, and the reports
 * users send about generated content (/user/question).
 */
public class AccountApi {
    /** The last code made for each phone number; it is printed to the log for the person trying. */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The user each phone number logged in as. */
    public static final Map<String, AppServer.User> phones = new ConcurrentHashMap<>();
    public static final Set<AppServer.User> deleted = ConcurrentHashMap.newKeySet();
    /** Each report as sent ("ty", "content"), with the reporting user's id under "user". */
    public static final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private static final Random random = new Random();

    static void register(AppServer server) {
        server.register("/sms/sendcode", AccountApi::sendCode);
        server.register("/user/smslogin", request -> smsLogin(server, request));
        server.register("/user/destoryaccount", request -> destroy(server, request.user()));
        server.register("/user/question", AccountApi::report);
    }

    /** A mainland mobile number (11 digits from 1) gets a new 6-digit code. */
    private static Object sendCode(AppServer.Request request) {
        String phone = JSON.parseObject(request.data).getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return new AppServer.Reply(1, "请输入正确的手机号", "");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("stand-in server: SMS code for " + phone + ": " + code);
        return new AppServer.Reply(0, "验证码已发送", "");
    }

    /**
     * The right code logs the number in once: a new number becomes this device's user, a known one
     * takes this token over. A deleted account answers the message "2", which the app reads so.
     */
    private static Object smsLogin(AppServer server, AppServer.Request request) {
        AppServer.User current = request.user();
        JSONObject body = JSON.parseObject(request.data);
        String phone = body.getString("phone");
        String code = phone == null ? null : codes.get(phone);
        if (code == null || !code.equals(body.getString("inputCode"))) {
            return new AppServer.Reply(1, "验证码错误", "");
        }
        codes.remove(phone);
        AppServer.User user = phones.computeIfAbsent(phone, p -> current);
        if (deleted.contains(user)) {
            return new AppServer.Reply(3, "2", "");
        }
        server.users.put(request.token, user);
        return "";
    }

    /** The user's tokens and device stop working; the next device login makes a new user. */
    private static Object destroy(AppServer server, AppServer.User user) {
        deleted.add(user);
        server.users.values().removeIf(u -> u == user);
        server.devices.values().removeIf(u -> u == user);
        return "";
    }

    private static Object report(AppServer.Request request) {
        JSONObject report = JSON.parseObject(request.data);
        report.put("user", request.user().id);
        reports.add(report);
        return "";
    }
}
