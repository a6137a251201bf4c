package com.selvono.youth.voice.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.net.bean.TokenBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.user.UserSession;
import json.JsonUtils;
import server.AppServer;

public class NetWorkTest extends ServerTest {

    /** The splash screen's chain: device login, user info, then config; then a user the server made VIP. */
    @Test
    public void loginUserInfoAndConfigReachSessionAndConfigInfo() {
        Boolean[] loggedIn = {null};
        NetWork.splashRequestUserInfo((ok, msg) -> loggedIn[0] = ok);
        await(() -> loggedIn[0] != null);
        assertTrue(loggedIn[0]);
        AppServer.Request info = server().lastRequest("/user/info");
        assertEquals(info.token, UserSession.getAccessToken());
        assertEquals(info.user.id, UserSession.getAccountId());
        assertEquals(info.user.name, UserSession.getUserName());
        assertFalse(UserSession.isVip());
        assertEquals("com.selvono.youth", server().lastRequest("/user/login").query.getString("bundleid"));

        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
        assertFalse(ConfigInfo.getInstance().isAuditMode());
        assertEquals(ConfigInfo.AppMode.MODE_VIP_AND_AD, ConfigInfo.getInstance().getAppMode());
        assertEquals("stand-in", ConfigInfo.getInstance().getAppId());

        info.user.vipExpire = System.currentTimeMillis() + 86400000L;
        loggedIn[0] = null;
        NetWork.requestUserInfo((ok, msg) -> loggedIn[0] = ok);
        await(() -> loggedIn[0] != null);
        assertTrue(UserSession.isVip());
        assertEquals(info.user.vipExpire, UserSession.getVipExpireTime());
    }

    /** A token the server does not know gets 401, which reaches the caller as the message "401" its callers clear the session on. */
    @Test
    public void unknownTokenGives401() {
        TokenBean forged = new TokenBean();
        forged.setTokenType("Bearer");
        forged.setAccessToken("forged");
        AppConfig.saveToken(forged);

        Answer<BaseItem> answer = new Answer<>();
        NetWork.requestWithToken(NetWork.USER_INFO, "", answer);
        assertEquals("401", answer.get().error.getMessage());
        assertEquals("forged", server().lastRequest("/user/info").token);
    }

    /** A reply whose data does not decrypt reaches the caller as error -1 with the request-error text. */
    @Test
    public void undecryptableReplyGivesTheErrorItem() throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"error\":0,\"data\":\"bm90IGEgY2lwaGVydGV4dA\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            Answer<BaseItem> answer = new Answer<>();
            NetWork.request("http://127.0.0.1:" + other.getAddress().getPort() + "/config/update", "{}", answer);
            BaseItem item = answer.get().value;
            assertEquals(-1, item.getError());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_error), item.getMessage());
        } finally {
            other.stop(0);
        }
    }
}
