/*
 * Extends the base JSON round trip with three group keys. toJson adds them to the object the base
 * has built, and fromJson reads them after the base fields are filled, so both stay in one flat
 * object.
 */
package com.fenteria.lib.chat.message;

import com.fenteria.lib.chat.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊消息: 带群id、群名字和群头像
 */
public class GroupChatMessage extends ChatMessage {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private String groupImageHead;

    public GroupChatMessage() {
        super(ChatMessageType.GROUP_MESSAGE);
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

    @Override
    protected JSONObject toJson() throws JSONException {
        // Building the base object first puts the group keys beside the shared ones rather than in
        // a nested object.
        JSONObject json = super.toJson();
        json.put("groupId", groupId);
        json.put("groupName", groupName);
        json.put("groupImageHead", groupImageHead);
        return json;
    }

    @Override
    protected void fromJson(JSONObject json) {
        super.fromJson(json);
        // ConvertNull turns a missing key, "" or "null" into null, the same way the base reads its
        // strings.
        groupId = JsonUtils.ConvertNull(json.optString("groupId"));
        groupName = JsonUtils.ConvertNull(json.optString("groupName"));
        groupImageHead = JsonUtils.ConvertNull(json.optString("groupImageHead"));
    }
}
