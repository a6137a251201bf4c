/*
 * Starts a separate JDK HttpServer on a loopback port. It answers every path with a 200 reply
 * whose JSON envelope has error 0 but data that fails decryption. NetWork.request is pointed at
 * it, and the test checks that the caller still gets an item: error -1, with the request-error
 * text.
 */
package com.selvono.youth.voice.net;

import static org.junit.Assert.assertEquals;

import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class NetWorkTest extends ServerTest {

    /** A reply whose data does not decrypt reaches the caller as error -1 with the request-error text. */
    @Test
    public void undecryptableReplyGivesTheErrorItem() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
        // The chosen port is read back when the URL is built.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"error\":0,\"data\":\"bm90IGEgY2lwaGVydGV4dA\"}".getBytes(StandardCharsets.UTF_8);
            // The byte length is sent before the body is written; the body must match it exactly.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            Answer<BaseItem> answer = new Answer<>();
            // The handler is registered on "/", so it also serves /config/update.
            NetWork.request("http://127.0.0.1:" + other.getAddress().getPort() + "/config/update", "{}", answer);
            BaseItem item = answer.get().value;
            assertEquals(-1, item.getError());
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_error), item.getMessage());
        } finally {
            // stop(0) runs in finally, so the server is shut down at once even when an assertion
            // fails.
            other.stop(0);
        }
    }
}
