/*
 * Checks how the SDK turns malformed or error sign-in replies into error codes, using a JDK
 * HttpServer in place of the StandIn server. setUp lets StandInFixture write its settings and
 * stop, then binds this server to the same loopback port before the Application starts. That way
 * the SDK init and every later call reach it. Each reply is queued just before the call that
 * consumes it, and the handler hands replies out in order.
 */
package com.fenvato.smarthome.sdk;

import com.fenvato.smarthome.Screens;
import com.fenvato.smarthome.StandInFixture;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.mobile.sdk.HwNetopenMobileSDK;
import com.huawei.netopen.mobile.sdk.service.user.pojo.IsLoginedResult;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginInfo;
import com.huawei.netopen.mobile.sdk.service.user.pojo.LoginParam;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * How the SDK's relay replies are judged (doResponse), against a cloud at the SDK's
 * address that answers broken replies: an empty body, "{}", text that is not JSON, error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkErrorReplyTest {
    /**
     * Replies for sign-in requests, taken one per request in the order they were added.
     */
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    private HttpServer broken;

    @Before
    public void setUp() throws Exception {
        // The app's settings point at the stand-in's address; a broken server takes its place there.
        StandInFixture.start().stop();
        // Binds to the loopback address on the default cloud port, which is where the app's
        // settings point once the StandIn server has stopped.
        broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                StandIn.DEFAULT_CLOUD_PORT), 0);
        broken.createContext("/", ex -> {
            // The Xconnect probe and anything but the sign-in are not found; each sign-in takes the next reply.
            boolean login = ex.getRequestURI().getPath().endsWith("checkLoginNew");
            byte[] body = login ? replies.remove().getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpServer there is no body. An empty queued reply also takes
            // this branch, so it is sent as a 200 with nothing in it.
            ex.sendResponseHeaders(login ? 200 : 404, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing ends the exchange even when no body stream was opened.
            ex.close();
        });
        broken.start();
        // The program's start runs the SDK init against this address.
        RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        broken.stop(0);
    }

    private String loginError(String reply) throws InterruptedException {
        // The reply is queued before login, so it is already waiting when the request arrives.
        replies.add(reply);
        LoginParam login = new LoginParam();
        login.setAccount("x_100001");
        login.setPassword("Abc123");
        Sdk.Reply<LoginInfo> result = new Sdk.Reply<LoginInfo>();
        HwNetopenMobileSDK.login(login, result);
        return result.awaitError(10000);
    }

    @Test
    public void brokenRepliesMapToTheirErrorCodes() throws Exception {
        // An empty reply and "{}" both give -6, text that is not JSON gives -7, and a reply
        // carrying errCode passes that code through as the error.
        assertEquals("-6", loginError(""));
        assertEquals("-6", loginError("{}"));
        assertEquals("-7", loginError("<html>busy</html>"));
        assertEquals("003", loginError("{\"errCode\":\"003\",\"errDesc\":\"wrong password\"}"));
        assertEquals("190", loginError("{\"errCode\":\"190\",\"errDesc\":\"token expired\"}"));

        // An expired session (login-invalid code) on the session check answers "not logged in".
        BaseSharedPreferences.setString("token", "old-token");
        BaseSharedPreferences.setString("clientId", "old-client");
        replies.add("{\"errCode\":\"012\",\"errDesc\":\"session invalid\"}");
        Sdk.Reply<IsLoginedResult> logined = new Sdk.Reply<IsLoginedResult>();
        HwNetopenMobileSDK.isLogined(logined);
        // The invalid-session code comes back through handle, as a result whose isSuccess is
        // false, not through exception.
        assertFalse(logined.await(10000).isSuccess());
        // Only a checkLoginNew request takes the queued reply, so waiting for the queue to empty
        // shows the session check reached the server.
        Screens.await(replies::isEmpty, 1000);
    }
}
