/*
 * Tests that point LogUploader at a local HttpServer and read back the Content-Type and JSON body
 * of each post. Before each test, the uploader's url and its pending and sent maps are replaced,
 * so state does not leak between tests. The success flag in the server's reply can be switched so
 * the uploader treats a post as failed. The uploader posts asynchronously, so the tests wait on a
 * blocking queue.
 */
package com.lorritor.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.device.id.core.DeviceIdManager;
import com.lorritor.module.LogBean;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Posts go to a log server on 127.0.0.1 that records them and answers with {@link #success}. */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {
    /**
     * Each entry holds the Content-Type header, a newline, and then the raw body.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    /**
     * volatile because the server thread reads it while the test thread changes it.
     */
    private volatile String success = "true";
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build logUrl.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A Scanner using the start-of-input delimiter reads the whole body as one token.
            posts.add(exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            byte[] reply = ("{\"result\":{\"success\":\"" + success + "\"}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        LogUploader.logUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        LogUploader.pendingBodies = new HashMap<>();
        LogUploader.sentActions = new HashMap<>();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static LogBean.BodyBean body(String action) {
        LogBean.BodyBean body = new LogBean.BodyBean();
        body.setAction(action);
        return body;
    }

    private JSONObject nextPost() throws Exception {
        // Waits up to ten seconds for the uploader's asynchronous post.
        String post = posts.poll(10, TimeUnit.SECONDS);
        assertTrue(post.startsWith("application/json"));
        return new JSONObject(post.substring(post.indexOf('\n') + 1));
    }

    private static String stage(JSONObject post) throws Exception {
        return post.getJSONObject("header").getString("stage");
    }

    @Test
    public void frontOcrGoesOutAtThreeBodies() throws Exception {
        LogUploader.addOcrFront(body("a"));
        LogUploader.addOcrFront(body("b"));
        // The third front OCR body triggers one post of all three bodies in order and clears
        // ocrFrontLog.
        LogUploader.addOcrFront(body("c"));
        JSONObject post = nextPost();
        assertEquals("[{\"action\":\"a\"},{\"action\":\"b\"},{\"action\":\"c\"}]", post.getString("body"));
        JSONObject header = post.getJSONObject("header");
        assertEquals(LogConstants.Stage.OCR_F.getValue(), stage(post));
        assertEquals(DeviceIdManager.getDeviceId(), header.getString("device_id"));
        assertTrue(header.getLong("upload_time") > 0);
        assertNull(LogUploader.ocrFrontLog);
    }

    @Test
    public void forcedAndRoutedBatchesGoAtOnce() throws Exception {
        LogUploader.addLive(body("best"), 1);
        assertEquals(LogConstants.Stage.LIVE.getValue(), stage(nextPost()));
        // logByStage with true sends at once; in the false case below, the crop stage still posts
        // straight away.
        LogUploader.logByStage(LogConstants.Stage.OCR_B, body("back"), true);
        assertEquals(LogConstants.Stage.OCR_B.getValue(), stage(nextPost()));
        LogUploader.logByStage(LogConstants.Stage.OCR_C, body("crop"), false);
        assertEquals(LogConstants.Stage.OCR_C.getValue(), stage(nextPost()));
    }

    @Test
    public void failedBodiesGoWithTheStagesNextBatchUntilResetCache() throws Exception {
        success = "false";
        LogUploader.addLive(body("1"), 1);
        nextPost();
        // Polls up to 250 times, 20 ms apart (five seconds in all), until the failed body is
        // stored under the live stage.
        for (int i = 0; i < 250 && !LogUploader.pendingBodies.containsKey("live"); i++) {
            Thread.sleep(20);
        }
        success = "true";
        LogUploader.addLive(body("2"), 1);
        // The stored failed body is sent after the new one.
        assertEquals("[{\"action\":\"2\"},{\"action\":\"1\"}]", nextPost().getString("body"));

        LogUploader.resetCache();
        success = "false";
        LogUploader.addLive(body("3"), 1);
        nextPost();
        LogUploader.addLive(body("4"), 1);
        // After resetCache, a failed body is not resent with the next batch, so only body 4 goes
        // out.
        assertEquals("[{\"action\":\"4\"}]", nextPost().getString("body"));
    }

    @Test
    public void onceCallsSendEachActionOnce() throws Exception {
        LogUploader.addCropOnce(body("crop"), "crop");
        LogUploader.addCropOnce(body("crop"), "crop");
        LogUploader.addSdkStartOnce(body("start"));
        LogUploader.addSdkStartOnce(body("start"));
        HashSet<String> stages = new HashSet<>();
        stages.add(stage(nextPost()));
        stages.add(stage(nextPost()));
        assertEquals(2, stages.size());
        // No third post arrives within half a second, so repeated once-calls with the same action
        // are dropped.
        assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
    }
}
