/*
 * Parses a batch of gift messages: nextTime and date as longs (0 when missing), plus one
 * GiftSendByPlayer per element of the giftList array.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物消息
 *
 */
public class GetCompositonGiftResult extends ZMBaseModel {
    /**收起下一条礼物的时间*/
    public long nextTime;

    public long date;

    public ArrayList<GiftSendByPlayer> giftList;

    public GetCompositonGiftResult(JSONObject object) {
        this.nextTime = object.optLong("nextTime");
        this.date = object.optLong("date");

        // giftList is always non-null, and a missing or non-array giftList leaves it empty.
        this.giftList = new ArrayList<>();
        JSONArray array = object.optJSONArray("giftList");
        if (array != null) {
            int length = array.length();
            for (int index = 0; index < length; index++) {
                this.giftList.add(new GiftSendByPlayer(array.optJSONObject(index)));
            }
        }
    }
}
