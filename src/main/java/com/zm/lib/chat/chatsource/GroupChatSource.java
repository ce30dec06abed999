/*
 * Adds the group id, name and head image to the base ChatSource JSON under the short keys "a", "b"
 * and "c", and reads them back from the same keys. Both methods start from the superclass result,
 * so the base fields are written and parsed first.
 */
package com.zm.lib.chat.chatsource;

import org.json.JSONObject;

public class GroupChatSource extends ChatSource {
    /**
     * 群id
     */
    private String groupId;
    /**
     * 群名字
     */
    private String groupName;
    /**
     * 群头像
     */
    private String groupImageHead;


    @Override
    public JSONObject toJsonObject() {
        JSONObject jsonObject = super.toJsonObject();

        try {
            // org.json's put removes the key when the value is null. A null field is therefore
            // absent from the output and reads back as an empty string through optString.
            jsonObject.put("a", groupId);
            jsonObject.put("b", groupName);
            jsonObject.put("c", groupImageHead);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public JSONObject fromJsonObject(String jsonStr) {
        JSONObject jsonObject = super.fromJsonObject(jsonStr);

        // A null from the superclass leaves all three fields unchanged and is returned as is.
        if (jsonObject != null) {
            this.groupId = jsonObject.optString("a");
            this.groupName = jsonObject.optString("b");
            this.groupImageHead=jsonObject.optString("c");
        }
        return jsonObject;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupImageHead() {
        return groupImageHead;
    }

    public void setGroupImageHead(String groupImageHead) {
        this.groupImageHead = groupImageHead;
    }
}
