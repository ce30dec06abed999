/*
 * Base for database models whose id is the string field uid, read from a JSON entity's "uid" key
 * and exposed through getId and setId.
 */
package cn.cyvinex.sing.abs;

import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsDBModel;

import org.json.JSONObject;

public abstract class ZMBaseModel extends AbsDBModel {
    public String uid;

    public ZMBaseModel() {
    }

    public ZMBaseModel(JSONObject entity) {
        super(entity);
        // A missing "uid" key gives optString's empty string, which then goes through ConvertNull.
        uid = StringUtils.ConvertNull(entity.optString("uid"));
    }

    @Override
    public String getId() {
        return uid;
    }

    @Override
    public void setId(String id) {
        uid = id;
    }
}
