package cn.cyvinex.sing.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.cyvinex.sing.dbhelper.UserInfoDbHelper;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.interfaces.AdapterInterface;
import com.alnemex.library.interfaces.AdapterViewInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Test data made straight on the backend replacement, as other players would make it: players
 * signed in by phone, works uploaded, and gateway calls in their names.
 */
public final class Api {
    public static final String BASE = "http://127.0.0.1:" + Backend.PORT;

    private Api() {
    }

    /** A gateway call by the player with this session; the envelope's "items". */
    public static Object call(String method, String session, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("loginsessionkey=" + session);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        JSONObject reply = new JSONObject(post(BASE + "/app-server/gateway/" + method,
                "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8)));
        if (!"success".equals(reply.optString("result"))) {
            throw new IllegalStateException(method + ": " + reply);
        }
        return reply.opt("items");
    }

    /** A new player with this phone and nickname: its "playerMessages" with "playerKey" beside. */
    public static JSONObject player(String phone, String nickName) throws Exception {
        Backend.ensureRunning();
        call("userHandler/getMobileRegisterCode", "", "accountName", phone);
        JSONObject items = (JSONObject) call("userHandler/getUser", "", "accountName", phone,
                "verificationCode", Backend.lastCode(phone));
        String session = items.getString("playerKey");
        call("userHandler/modifyPlayerProperty", session, "key", "1", "value", nickName);
        return items.getJSONObject("playerMessages").put("nickName", nickName).put("playerKey", session);
    }

    /** A new player signed in on this device, as the app's login saves it. */
    public static UserInfo login(String phone, String nickName) throws Exception {
        JSONObject p = player(phone, nickName);
        UserInfo user = new UserInfo(p);
        user.sessionKey = p.getString("playerKey");
        UserInfoDbHelper.saveUser(user);
        return user;
    }

    /** A public work of this player with its file uploaded; its uid. */
    public static String work(String session, String songName, String province) throws Exception {
        return work(session, songName, province, "0");
    }

    /** A work of the given media type ("1": video). */
    public static String work(String session, String songName, String province, String mediaType) throws Exception {
        JSONObject tokens = (JSONObject) call("tokenHandler/getUploadToken", session, "mediaType", mediaType);
        JSONArray list = tokens.getJSONArray("tokens");
        String key = list.getJSONObject(0).getString("fileName");
        String boundary = "b" + System.nanoTime();
        String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"%s\"%s\r\n\r\n%s\r\n";
        String form = String.format(part, "token", "", list.getJSONObject(0).getString("token"))
                + String.format(part, "key", "", key)
                + String.format(part, "file", "; filename=\"a.m4a\"", "audio") + "--" + boundary + "--\r\n";
        post(BASE + "/upload", "multipart/form-data; boundary=" + boundary, form.getBytes(StandardCharsets.UTF_8));
        JSONObject made = (JSONObject) call("compositionToCloudHandler/createComposition", session,
                "requestId", tokens.getString("requestId"), "fileNames", key, "songName", songName,
                "mediaType", mediaType, "isShare", "1", "province", province);
        return made.getString("uid");
    }

    /** Runs the main looper until the condition holds (the app's tasks answer on it), at most 10 s. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The latest start of this activity class from the given activity. */
    public static Intent started(Activity from, Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!activity.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The rows' data of one of the app's list views (none before its first answer). */
    public static List<?> items(View list) {
        AdapterInterface<?> adapter = ((AdapterViewInterface) list).getAbsAdapter();
        return adapter == null || adapter.getList() == null ? Collections.emptyList() : adapter.getList();
    }

    /** A row's view (headers count) of one of the app's list views, laid out on a phone-sized screen. */
    public static View row(View list, int position) {
        RecyclerView recycler = recycler(list);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RecyclerView recycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String post(String url, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
