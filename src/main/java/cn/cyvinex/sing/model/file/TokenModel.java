/*
 * Parses an upload token response into a status, a request id and, when a tokens array is present,
 * one Token built from each array element in order.
 */
package cn.cyvinex.sing.model.file;

import cn.cyvinex.sing.abs.ZMBaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TokenModel extends ZMBaseModel {

    public int status;

    public String requestId;
    public ArrayList<Token> token_list;

    public TokenModel(JSONObject json) {
        status = json.optInt("status");
        requestId = json.optString("requestId");
        // token_list stays null when the key is missing or is not an array, so callers must check
        // for null as well as for an empty list.
        if (json.has("tokens")) {
            JSONArray array = json.optJSONArray("tokens");
            if (array != null) {
                token_list = new ArrayList<Token>();
                for (int i = 0; i < array.length(); i++) {
                    Token token = new Token(array.optJSONObject(i));
                    token_list.add(token);
                }
            }
        }
    }

}
