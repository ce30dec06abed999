/*
 * Runs AbsTask subclasses against an HttpServer bound to a free local port and checks what reaches
 * the server and what reaches the listeners. Each test sets the volatile answer before it starts a
 * task. The server's handler records the method, path and decoded body in requests and replies
 * with answer, using status 200 for text that starts with a brace and 500 otherwise. Listener
 * callbacks arrive on a worker thread or are posted to the Robolectric main looper, so waitFor
 * keeps pumping that looper while it polls an event list.
 */
package com.alnemex.library.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cyvinex.sing.testutil.TestApplication;

import com.alnemex.library.interfaces.NotRequestValue;
import com.alnemex.library.listener.OnTaskCompleteListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The task pipeline against a local HTTP server: the request's fields go as the POST body, the
 * answer comes back to the listeners on their threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AbsTaskTest {

    private HttpServer server;
    private String base;
    /**
     * Written by the server's handler thread and read by the test thread, hence the synchronized
     * list; each entry has the form "METHOD path body".
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Volatile, so a value set on the test thread is seen by the handler thread that answers the
     * request.
     */
    private volatile String answer;

    public static class EchoRequest extends AbsRequest {
        public static String ignoredStatic = "s";
        /**
         * A non-ASCII value checks that the body survives being encoded and then URL-decoded as
         * UTF-8.
         */
        public String name = "张三";
        public int count = 20;
        public long time = 1234567890123L;
        public JSONObject extra;
        @NotRequestValue
        public String secret = "x";
        String hidden = "h";

        /**
         * The test expects count=21 in the body, so this change in init is what gets posted, not
         * the initial 20.
         */
        @Override
        protected void init() {
            count = 21;
        }
    }

    /**
     * Non-static, so it can read base. The method name is either a relative method appended to the
     * gateway URL or, as in the load-more case, a full URL.
     */
    private final class EchoTask extends AbsTask<String> {
        final String method;

        EchoTask(String method, OnTaskCompleteListener<String> listener) {
            super(RuntimeEnvironment.getApplication(), new EchoRequest(), listener);
            this.method = method;
        }

        @Override
        protected String getApiMethodName() {
            return method;
        }

        @Override
        protected String getRequestUrl() {
            return base + "/gateway/";
        }

        @Override
        protected String praseJson(JSONObject json) throws Throwable {
            // A JSON answer without "value" makes getString throw, which the test expects to
            // surface as onTaskFailed.
            return json.getString("value");
        }
    }

    /** Records what it hears and on which thread. */
    private static final class Recorder implements OnTaskCompleteListener<String> {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * The thread of the most recent callback, compared against the main looper's thread.
         */
        volatile Thread thread;

        public void onTaskComplete(String s) {
            thread = Thread.currentThread();
            events.add("complete:" + s);
        }

        public void onTaskLoadMoreComplete(String s) {
            thread = Thread.currentThread();
            events.add("more:" + s);
        }

        public void onTaskFailed(String message, int type) {
            thread = Thread.currentThread();
            events.add("failed");
        }

        /**
         * Records no thread; only the event itself is checked.
         */
        public void onTaskCancel() {
            events.add("cancel");
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Reads the whole request body in 1 KB chunks until end of stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // URL-decoded so that assertions can match plain name=value pairs, including the
            // non-ASCII name.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            byte[] reply = answer.getBytes("UTF-8");
            // Any answer that does not start with "{" is sent with status 500, which drives the
            // failure path.
            exchange.sendResponseHeaders(answer.startsWith("{") ? 200 : 500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each pass so posted callbacks run. It
     * then idles once more, so callbacks that arrive late are still counted, and fails with the
     * list's contents if the size is not exactly count.
     */
    private static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), count, events.size());
    }

    @Test
    public void fieldsArePostedAndAnswerReachesListenersOnTheirThreads() throws Exception {
        answer = "{\"value\":\"ok\"}";
        Recorder onMain = new Recorder();
        Recorder onWorker = new Recorder();
        EchoTask task = new EchoTask("userHandler/echo", onMain);
        // Added without posting, so the test expects it to be called on the worker thread and not
        // on the main thread.
        task.addListenerWithOutPost(onWorker);
        task.start();
        waitFor(onMain.events, 1);

        String request = requests.get(0);
        // The method name is appended to getRequestUrl, which gives the path
        // /gateway/userHandler/echo.
        assertTrue(request, request.startsWith("POST /gateway/userHandler/echo "));
        assertTrue(request, request.contains("name=张三") && request.contains("count=21")
                && request.contains("time=1234567890123"));
        assertFalse(request, request.contains("secret") || request.contains("hidden")
                || request.contains("ignoredStatic") || request.contains("extra"));
        assertEquals("[complete:ok]", onMain.events.toString());
        // The listener passed to the constructor is expected to hear the answer on the main
        // thread, while the one added without posting hears it on another thread.
        assertSame(Looper.getMainLooper().getThread(), onMain.thread);
        assertEquals("[complete:ok]", onWorker.events.toString());
        assertNotSame(Looper.getMainLooper().getThread(), onWorker.thread);

        // started again, as a load-more, at a full URL
        EchoTask whole = new EchoTask(base + "/song/search.do", onMain);
        // start(true) marks a load-more, reported through onTaskLoadMoreComplete; the full-URL
        // method name replaces the gateway path.
        whole.start(true);
        waitFor(onMain.events, 2);
        assertEquals("more:ok", onMain.events.get(1));
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /song/search.do "));
    }

    @Test
    public void badAnswersFailAndCancelledAnswersAreDropped() throws Exception {
        Recorder recorder = new Recorder();
        EchoTask task = new EchoTask("h/m", recorder);

        answer = "{\"other\":1}";
        // A 200 answer that is JSON but has no "value" fails in praseJson.
        task.start();
        waitFor(recorder.events, 1);
        answer = "server error";
        // The same task can be started again; a 500 with a non-JSON body is the second failure.
        task.start();
        waitFor(recorder.events, 2);
        assertEquals("[failed, failed]", recorder.events.toString());

        answer = "{\"value\":\"late\"}";
        task.start();
        // Cancelled right after starting, so onTaskCancel is the third event instead of a
        // completion.
        task.cancel();
        waitFor(recorder.events, 3);
        // The extra 300 ms and idle give the late answer time to arrive, so the final check shows
        // that it is dropped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed, failed, cancel]", recorder.events.toString());
    }
}
