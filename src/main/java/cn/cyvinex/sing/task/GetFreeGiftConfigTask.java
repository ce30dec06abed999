/*
 * Downloads the free gift configuration and stores the response's "items" object as a JSON string
 * under the preference key "freegiftkeys". The listener always receives an empty string, so
 * callers read the stored preference to get the data.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;
import com.alnemex.library.utils.PreferencesUtil;

import org.json.JSONObject;

public class GetFreeGiftConfigTask extends ZMBaseTask<String> {
    public GetFreeGiftConfigTask(Context context, ZMBaseRequest request,
                                 OnTaskCompleteListener<String> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        // Base defaults are applied first, then the two flags are set over them.
        super.init();
        needLast = true;
        needRestart = true;
    }

    @Override
    protected String praseJson(JSONObject json) throws Throwable {
        json = json.optJSONObject("items");
        // When "items" is missing, the stored value is left as it was.
        if (json != null) {
            PreferencesUtil.writeString("freegiftkeys", json.toString());
        }

        return "";
    }

    @Override
    protected String getApiMethodName() {
        return "commodityHandler/getFreeGiftConfig";
    }
}
