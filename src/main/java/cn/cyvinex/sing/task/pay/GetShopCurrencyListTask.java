/*
 * Loads the currency recharge options from shopHandler/getShopCurrencyList. Each element of the
 * items array becomes a RechargeValueEntity, kept in server order.
 */
package cn.cyvinex.sing.task.pay;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseTask;
import cn.cyvinex.sing.model.RechargeValueEntity;

import com.alnemex.library.abs.AbsRequest;
import com.alnemex.library.listener.OnTaskCompleteListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取充值列表
 */
public class GetShopCurrencyListTask extends ZMBaseTask<ArrayList<RechargeValueEntity>> {

    public GetShopCurrencyListTask(Context mContext, AbsRequest request, OnTaskCompleteListener<ArrayList<RechargeValueEntity>> loginListener) {
        super(mContext, request, loginListener);
    }


    /**
     * Always returns a list, never null. A missing or empty items array gives an empty list, and a
     * three-element array gives three entities.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected ArrayList<RechargeValueEntity> praseJson(JSONObject response) throws Throwable {
        JSONArray items = response.optJSONArray("items");
        ArrayList<RechargeValueEntity> list = new ArrayList<RechargeValueEntity>();

        if (items != null && items.length() > 0) {

            for (int i = 0; i < items.length(); i++) {
                RechargeValueEntity rechargeValueEntity = new RechargeValueEntity(items.optJSONObject(i));
                list.add(rechargeValueEntity);
            }
        }

        return list;
    }

    @Override
    protected void init() {
        // Does not call super.init(); needToast and needLast are the only flags set.
        needToast = true;
        needLast = true;
    }

    @Override
    protected String getApiMethodName() {
        return "shopHandler/getShopCurrencyList";
    }

}
