/*
 * Builds a comment from a JSON object, reading its text fields with defaults and resolving the
 * author, the replied-to player and the referenced comment. Each comes either from a full nested
 * object or, when that is null or absent, from a bare id key that yields a stub holding only uid.
 */
package cn.cyvinex.sing.model;

import cn.cyvinex.sing.abs.ZMBaseModel;

import org.json.JSONObject;

/**
 * 点播评论
 * 
 */
public class Comment extends ZMBaseModel {
	public String compositionId;
	public String eventDate;
	public String comment;
	public Player player;
	public Integer commentType;// 评论状态:1:文字,2:送花,3：回复
	public String replyPlayerId;
	public Player replyPlayer;
	public Comment refComment;// 回复评论, 从这个里面获取用户
	public Integer ranking;
	
	public Comment() {
	}
	public Comment(JSONObject json) {
		super(json);
		compositionId = json.optString("compositionId", "");
		eventDate = json.optString("eventDate", "0");
		comment = json.optString("comment", "");
		commentType = json.optInt("commentType", 1);
		ranking = json.optInt("ranking", -1);
		// isNull is true for a missing key as well as an explicit JSON null, so the id fallback
		// runs in both cases; with neither key present, player stays null.
		if (!json.isNull("player")) {
			this.player = new Player(json.optJSONObject("player"));
		}else if (json.has("playerId")) {
			player = new Player();
			player.uid = json.optString("playerId");
		}

		if (!json.isNull("replyPlayer")) {
			this.replyPlayer = new Player(json.optJSONObject("replyPlayer"));
		}else if (json.has("refPlayerId")) {
			replyPlayer = new Player();
			replyPlayer .uid = json.optString("refPlayerId", "");
		}
		
		if (!json.isNull("refComment")) {
			// Recurses into nested refComment objects, so a chain of replies becomes a chain of
			// Comment instances.
			this.refComment = new Comment(json.optJSONObject("refComment"));
		}else if (json.has("refId")) {
			refComment = new Comment();
			refComment.uid = json.optString("refId", "");
		}

		replyPlayerId = json.optString("replyPlayerId");
	}

}
