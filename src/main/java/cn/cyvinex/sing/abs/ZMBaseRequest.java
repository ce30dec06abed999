/*
 * Base request that adds the logged-in user's session key to every request body and logs each body
 * entry except that key.
 */
package cn.cyvinex.sing.abs;

import android.util.Log;

import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.model.UserInfo;

import com.alnemex.library.abs.AbsRequest;

import java.util.Map;

public abstract class ZMBaseRequest extends AbsRequest {
    public ZMBaseRequest() {
    }


    @Override
    public Map<String, String> getBody() {
        Map<String, String> body = super.getBody();
        // With no logged-in user, the body goes out without a session key.
        UserInfo userInfo = Constants.getUser();
        if (userInfo != null) {
            body.put("loginsessionkey", userInfo.sessionKey);
        }
        // Runs after the key is put, so the skip below is what keeps it out of the log.
        for (Map.Entry<String, String> entry : body.entrySet()) {
            // keep the session key out of the log
            if ("loginsessionkey".equals(entry.getKey())) {
                continue;
            }
            Log.i(getClass().getSimpleName(), entry.getKey() + ":" + entry.getValue());
        }
        return body;
    }
}
