/*
 * Loads the shop's list of recharge values and maps each element of the response's "items" array
 * to a RechargeValueEntity. The caller supplies the request. A missing or empty array gives an
 * empty list.
 */
package cn.cyvinex.sing.task;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.RechargeValueEntity;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetShopCurrencyListTask extends ZMBaseTask<ArrayList<RechargeValueEntity>> {
    public GetShopCurrencyListTask(Context context,
                                   AbsRequest request,
                                   OnTaskCompleteListener<ArrayList<RechargeValueEntity>> listener) {
        super(context, request, listener);
    }

    @Override
    protected void init() {
        // The base init is not called here, so this task sets only needToast.
        needToast = true;
    }

    @Override
    protected ArrayList<RechargeValueEntity> praseJson(JSONObject json) throws Throwable {
        JSONArray array = json.optJSONArray("items");
        ArrayList<RechargeValueEntity> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            // length() is read on each pass; the array does not change inside the loop.
            for (int i = 0; i < array.length(); i++) {
                list.add(new RechargeValueEntity(array.optJSONObject(i)));
            }
        }
        return list;
    }

    @Override
    protected String getApiMethodName() {
        return "shopHandler/getShopCurrencyList";
    }
}
