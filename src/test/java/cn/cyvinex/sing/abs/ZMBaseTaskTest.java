/*
 * Serves a local HttpServer that replies to every request with the current answer and records each
 * request body. A ZMBaseTask subclass is pointed at it to check how each kind of result envelope
 * reaches the listener, and that the request carries the saved user's id and session key. The
 * second test works on the stores alone: the session key, logout, and the search history's ten
 * newest keys. stop() clears Constants.mUser so the user saved here is not seen by the next test.
 */
package cn.cyvinex.sing.abs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.SearchHistoryDbHelper;
import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.model.SearchHistory;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.task.composition.GetKissCountTask;
import cn.cyvinex.sing.testutil.Api;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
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

/** The envelope every task reads, and the user's session that every request carries. */
@RunWith(RobolectricTestRunner.class)
public class ZMBaseTaskTest {
    private HttpServer server;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile String answer;
    /**
     * The handler thread appends bodies and the listener appends events while the test reads them,
     * so both lists are synchronized.
     */
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress(); backlog 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The whole body is read before replying, and the reply length is the UTF-8 byte count
            // of answer, not its character count.
            for (int c; (c = in.read()) != -1; ) {
                body.write(c);
            }
            bodies.add(body.toString("UTF-8"));
            byte[] reply = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
        Constants.mUser = null;
    }

    @Test
    public void envelope() throws Exception {
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.sessionKey = "sk";
        // Saving this user makes its uid u1 and session key sk the ones the task sends.
        UserInfoDbHelper.saveUser(user);
        GetKissCountTask.KissCountRequest request = new GetKissCountTask.KissCountRequest();
        request.playerId = "u1";
        final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
        // The URL from getApiMethodName points the task at the local server; praseJson turns a
        // success envelope's items into the result.
        ZMBaseTask<Integer> task = new ZMBaseTask<Integer>(RuntimeEnvironment.getApplication(), request, new OnTaskCompleteListener<Integer>() {
            public void onTaskComplete(Integer i) { events.add("ok:" + i); }
            public void onTaskLoadMoreComplete(Integer i) { events.add("more"); }
            public void onTaskFailed(String m, int c) { events.add("failed:" + m + ":" + c); }
            public void onTaskCancel() { events.add("cancel"); }
        }) {
            protected Integer praseJson(JSONObject json) { return json.optInt("items"); }
            protected String getApiMethodName() { return url; }
        };
        // Five envelopes in order. Success gives ok:5, and a fail with errorCode 3 passes errMsg
        // and code to onTaskFailed. errorCode 200 reports 数据异常:200 with code 200 instead of
        // errMsg, and errorCode 116 cancels. A fail carrying url_short is handled as success,
        // giving ok:7.
        String[] answers = {"{\"result\":\"success\",\"items\":5}", "{\"result\":\"fail\",\"errorCode\":3,\"errMsg\":\"bad\"}",
                "{\"result\":\"fail\",\"errorCode\":200,\"errMsg\":\"x\"}", "{\"result\":\"fail\",\"errorCode\":116,\"errMsg\":\"gone\"}",
                "{\"result\":\"fail\",\"url_short\":\"u\",\"items\":7}"};
        for (String a : answers) {
            answer = a;
            // The same task object is restarted for each answer; before is final so the lambda can
            // capture it, and each round waits for one more event.
            final int before = events.size();
            task.start();
            Api.until(() -> events.size() > before);
        }
        assertEquals("[ok:5, failed:bad:3, failed:数据异常:200:200, cancel, ok:7]", events.toString());
        // The first request body must hold both playerId=u1 and loginsessionkey=sk; on failure the
        // message shows the body.
        assertTrue(bodies.get(0), bodies.get(0).contains("playerId=u1") && bodies.get(0).contains("loginsessionkey=sk"));
    }

    @Test
    public void db() {
        UserInfo user = new UserInfo();
        user.uid = "u1";
        user.nickName = "n";
        UserInfoDbHelper.saveUser(user);
        // With the cached user cleared, getUser() must return the key saveSessionKey stored: k2.
        Constants.mUser = null;
        UserInfoDbHelper.saveSessionKey("k2");
        assertEquals("k2", Constants.getUser().sessionKey);
        // After logout, searchOne finds no user.
        new UserInfoDbHelper().logout();
        assertNull(new UserInfoDbHelper().searchOne());
        SearchHistoryDbHelper history = new SearchHistoryDbHelper();
        // Twelve keys, k0 to k11, get times 0 to 11, then k3 comes again at time 100. Newest first
        // this gives k3, k11, k10 and on, cut to 10 entries.
        for (int i = 0; i < 12; i++) {
            SearchHistory s = new SearchHistory("k" + i);
            s.time = i;
            history.saveOrUpdate(s);
        }
        SearchHistory again = new SearchHistory("k3");
        again.time = 100;
        history.saveOrUpdate(again);
        List<String> keys = history.queryStringArray();
        assertEquals(10, keys.size());
        assertEquals("k3", keys.get(0));
        assertEquals("k11", keys.get(1));
    }
}
