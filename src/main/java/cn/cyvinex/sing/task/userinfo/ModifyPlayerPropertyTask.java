/*
 * Changes one profile property of a player through userHandler/modifyPlayerProperty. The request
 * stores a numeric key code derived from SendKeyType together with the new value. setKey lets the
 * same request be reused for another property. Any reply that reaches parsing counts as success,
 * so praseJson returns true without reading the body.
 */
package cn.cyvinex.sing.task.userinfo;

import android.content.Context;

import cn.cyvinex.sing.abs.ZMBaseRequest;
import cn.cyvinex.sing.abs.ZMBaseTask;

import com.alnemex.library.listener.OnTaskCompleteListener;

import org.json.JSONObject;

public class ModifyPlayerPropertyTask extends ZMBaseTask<Boolean> {


    public ModifyPlayerPropertyTask(Context cxt, ZMBaseRequest ZMBaseRequest, OnTaskCompleteListener<Boolean> onTaskCompleteListener) {
        super(cxt, ZMBaseRequest, onTaskCompleteListener);
    }

    @Override
    protected void init() {
        super.init();
        needToast = true;
    }

    @Override
    protected Boolean praseJson(JSONObject rootJson) throws Throwable {
        // The body is ignored, so success means only that parsing was reached.
        return true;
    }

    public static final class ModifyPlayerPropertyRequest extends ZMBaseRequest {

        public String key; //操作信息列表,1:昵称;2:性别;3:生日;4:签名;6:所在地
        public String value; //值 例如昵称，签名等
        public String playerId; //用户id
        /**
         * Neither the constructor nor setKey sets cityCode, so callers assign it directly when
         * they need it.
         */
        public String cityCode; //城市编码

        public ModifyPlayerPropertyRequest(SendKeyType type, String value, String playerId) {
            super();
            this.key = SendKeyType.getValue(type);
            this.value = value;
            this.playerId = playerId;
        }

        public void setKey(SendKeyType type, String value) {
            this.key = SendKeyType.getValue(type);
            this.value = value;
        }
    }

    @Override
    protected String getApiMethodName() {
        return "userHandler/modifyPlayerProperty";
    }

    public static enum SendKeyType {
        nickName,
        gender,
        bornDate,
        signature,
        city;

        /**
         * The codes are 1 to 4 and 6, and no enum constant maps to 5. A null type throws a
         * NullPointerException from the switch. For example, city maps to "6".
         */
        public static String getValue(SendKeyType type) {
            switch (type) {
                case nickName:
                    return "1";
                case gender:
                    return "2";
                case bornDate:
                    return "3";
                case signature:
                    return "4";
                case city:
                    return "6";
                default:
                    return "";
            }
        }
    }
}
