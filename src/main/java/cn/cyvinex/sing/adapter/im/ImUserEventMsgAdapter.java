/*
 * Fills the rows of a user-event message list (comments, K_GOD events, follow notices and gifts)
 * from ChatMessageEntityItem entries and routes taps to other screens. onBindViewHolder first
 * hides every optional view and tints the row by read status. It then lays the row out by message
 * category, reading most fields from a JSON body; RELATIONSHIP rows consult the shared
 * focusListMap for the follow label. Each bind stores the row position in a keyed tag on three
 * views. onClick reads that tag back to find the item and start an activity, and for user-event
 * messages it also marks the item read and rebinds it.
 */
package cn.cyvinex.sing.adapter.im;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.manager.EmojiManager;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.Player;
import cn.cyvinex.sing.utils.FileUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.UserEventMessage;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.abs.AbsSwipMenuHolder;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户事件消息 - 会话组件适配器
 */
public class ImUserEventMsgAdapter
        extends AbsRecyclerAdapter<ChatMessageEntityItem, ImUserEventMsgAdapter.ImUserEventMsgHolder>
        implements View.OnClickListener {

    /**
     * Keyed by user id and matched against the sender id of RELATIONSHIP messages. The map passed
     * to the constructor is kept as is, not copied, so the caller's later changes to it show up on
     * the next bind.
     */
    public HashMap<String, Player> focusListMap;

    public ImUserEventMsgAdapter(HashMap<String, Player> list) {
        this.focusListMap = list;
    }

    @Override
    public ImUserEventMsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user_event_msg_layout, parent, false);
        return new ImUserEventMsgHolder(view);
    }

    @Override
    public void onBindViewHolder(ImUserEventMsgHolder holder, int position) {
        ChatMessageEntityItem entityItem = getItem(position);
        ChatMessage message = entityItem.getMessageEntity();
        // The sender name is shown with a leading "@", so nickname "abc" becomes "@abc".
        holder.txtName.setText("@" + message.getFromUserNickName());
        AsyncImageManager.downloadAsync(holder.imgHead, FileUtils.getMediaUrl(message.getFromUserHeadImgPath()));

        // The formatted time is computed once and placed differently per category: after the
        // comment suffix in txtTime, alone in txtTime, or in txtTime2 for gifts.
        String time = DateUtil.getChatTimeDetail(message.getCreateTime());
        // Holders are recycled, so the cover, composition name, relation label and gift box are
        // hidden here and each case below shows only what it needs. Without this, a row could keep
        // views from the message it showed before.
        holder.iv_composition_cover.setVisibility(View.GONE);
        holder.txt_composition_name.setVisibility(View.GONE);
        holder.txt_relation.setVisibility(View.GONE);
        holder.ll_gift_img.setVisibility(View.GONE);

        // Unread items get a flat light tint and read ones get the selectable background; onClick
        // moves an item from one to the other by marking it READ and calling notifyItemChanged.
        if (entityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.UNREAD) {
            holder.view_foreground.setBackgroundColor(Color.parseColor("#FBF5F5"));
        } else {
            holder.view_foreground.setBackgroundResource(R.drawable.selectable_item_background);
        }

        // Categories not listed here keep only the common setup above: name, head image, hidden
        // optional views and background.
        switch (message.getMessageCategory()) {
            case COMMENT:// 评论消息
                holder.iv_composition_cover.setVisibility(View.VISIBLE);
                holder.txtName.setTextColor(ContextCompat.getColor(holder.txtName.getContext(), R.color.color_666666));
                holder.txtMessage.setTextColor(ContextCompat.getColor(holder.txtMessage.getContext(), R.color.color_333333));
                try {
                    // The body is JSON for this case. A malformed body throws and is caught below,
                    // leaving the views already set for this row as they are.
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String txtMsg = jsonObject.optString("content");

                    // content carries two parts joined by the four-character marker "_*#_": the
                    // text before it is the comment, and the text after it precedes the time. For
                    // "nice_*#_abc" the message shows "nice" and the time line shows "abc", a
                    // space and the time. When the marker is absent, neither view is set here.
                    if (txtMsg != null && txtMsg.contains("_*#_")) {
                        String content = txtMsg.substring(0, txtMsg.indexOf("_*#_"));
                        // Emoticon codes in the comment are replaced by images scaled at 0.45.
                        holder.txtMessage.setText(EmojiManager.replaceEmoticons(holder.txtMessage.getContext(), content, 0.45f));
                        holder.txtTime.setText(txtMsg.substring(txtMsg.indexOf("_*#_") + 4, txtMsg.length()) + " " + time);
                    }

                    String cover = jsonObject.optString("cover");

                    // default_head is passed as the fallback image for the cover.
                    AsyncImageManager.downloadAsync(holder.iv_composition_cover, FileUtils.getMediaUrl(cover), R.mipmap.default_head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case K_GOD:
                holder.iv_composition_cover.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String txtMsg = jsonObject.optString("content");
                    // Uses the same marker split as comments, but the part after the marker joins
                    // the text on the message line with a space, so "abc_*#_xyz" shows "abc xyz",
                    // and the time stands alone.
                    if (txtMsg != null && txtMsg.contains("_*#_")) {
                        String content = txtMsg.substring(0, txtMsg.indexOf("_*#_"));
                        String userNickName = txtMsg.substring(txtMsg.indexOf("_*#_") + 4, txtMsg.length());
                        holder.txtMessage.setText(content + " " + userNickName);
                        holder.txtTime.setText(time);
                    }

                    String cover = jsonObject.optString("cover");

                    AsyncImageManager.downloadAsync(holder.iv_composition_cover, FileUtils.getMediaUrl(cover), R.mipmap.default_head);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RELATIONSHIP:// 关注或互相关注
                holder.txt_relation.setVisibility(View.VISIBLE);
                holder.txtTime.setText(time);
                // For this category the body is shown as plain text and is not parsed as JSON.
                holder.txtMessage.setText(message.getBody());
                // Users missing from focusListMap, or in it but not followed, get the plain follow
                // label; isFan (both ways) is checked first, as in FollowListAdapter.
                Player player = focusListMap.get(message.getFromUserId());
                if (player != null && (player.isFan || player.isFollow)) {
                    if (player.isFan) {
                        holder.txt_relation.setText("互相关注");
                        holder.txt_relation.setBackgroundResource(R.drawable.follow_btn_bg);
                    } else {
                        holder.txt_relation.setText("已关注");
                        holder.txt_relation.setBackgroundResource(R.drawable.follow_btn_bg);
                    }
                } else {
                    holder.txt_relation.setText("关注");
                    holder.txt_relation.setBackgroundResource(R.drawable.add_follow_btn_bg);
                }
                break;
            case GIFT:// 礼物
                // Gift rows hide txtTime and put the time in txtTime2 instead, showing the gift
                // box, cover and composition name together.
                holder.ll_gift_img.setVisibility(View.VISIBLE);
                holder.txtTime.setVisibility(View.GONE);
                holder.iv_composition_cover.setVisibility(View.VISIBLE);
                holder.txt_composition_name.setVisibility(View.VISIBLE);
                holder.txtName.setTextColor(ContextCompat.getColor(holder.txtName.getContext(), R.color.color_666666));
                holder.txtMessage.setTextColor(ContextCompat.getColor(holder.txtMessage.getContext(), R.color.color_333333));

                try {
                    // Reads content, cover, giftUrl and compositionName from the JSON body;
                    // optString returns an empty string for any missing key.
                    JSONObject jsonObject = new JSONObject(message.getBody());
                    String txtMsg = jsonObject.optString("content");
                    holder.txtMessage.setText(txtMsg);
                    holder.txtTime2.setText(time);

                    String cover = jsonObject.optString("cover");
                    String giftUrl = jsonObject.optString("giftUrl");

                    AsyncImageManager.downloadAsync(holder.iv_composition_cover, FileUtils.getMediaUrl(cover), R.mipmap.default_head);
                    holder.txt_composition_name.setText(jsonObject.optString("compositionName"));
                    AsyncImageManager.downloadAsync(holder.iv_gift_img, FileUtils.getMediaUrl(giftUrl), R.mipmap.default_head);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // The position is stored as a keyed tag (Glide keeps its request in the plain tag of the
        // image views) so the one shared click listener can find the item; it is rewritten on
        // every bind because holders move between positions.
        holder.imgHead.setTag(R.string.tag_first, position);
        holder.view_foreground.setTag(R.string.tag_first, position);
        holder.iv_composition_cover.setTag(R.string.tag_first, position);

        // One listener, the adapter itself, serves all three views, and onClick tells them apart
        // by view id.
        holder.view_foreground.setOnClickListener(this);
        holder.imgHead.setOnClickListener(this);
        holder.iv_composition_cover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag set in onBindViewHolder holds the adapter position as of the last bind.
        int position = (int) v.getTag(R.string.tag_first);
        ChatMessageEntityItem entityItem = getItem(position);
        ChatMessage messageEntity = entityItem.getMessageEntity();
        switch (v.getId()) {
            // Taps on the row and on the cover are handled alike, and only messages of type
            // USER_EVENT_MESSAGE react to them.
            case R.id.view_foreground:
            case R.id.iv_composition_cover:
                switch (messageEntity.getMessageType()) {
                    case USER_EVENT_MESSAGE:// 动作事件消息
                        UserEventMessage userEventMessage = (UserEventMessage) messageEntity;
                        // Builds a one-item list whose entry carries only the related uid from the
                        // message and the video media type.
                        CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
                        List<CompositionEntity> list = new ArrayList<>();
                        CompositionEntity composition = new CompositionEntity();
                        composition.uid = userEventMessage.getCommandRelatedUid();
                        composition.mediaType = Constants.MediaType.video.getType();
                        list.add(composition);
                        event.list = list;
                        // The event is posted sticky before the activity starts, so
                        // CompositionListActivity can still receive it after registering with
                        // EventBus.
                        EventBus.getDefault().postSticky(event);

                        Intent intent = new Intent(v.getContext(), CompositionListActivity.class);
                        v.getContext().startActivity(intent);

                        // Marking the item READ and notifying the change rebinds the row, which
                        // swaps the unread tint for the selectable background.
                        entityItem.setMessageStatus(ChatMessageEntityItem.MESSAGE_STATUS.READ);
                        notifyItemChanged(position);
                        break;
                }
                break;
            case R.id.imgHead:
                // Opens the sender's profile, passing the sender id under the "uid" extra; the
                // read status is left unchanged.
                Intent intent2 = new Intent(v.getContext(), PersonInfoActivity.class);
                intent2.putExtra("uid", messageEntity.getFromUserId());// 用户ID
                v.getContext().startActivity(intent2);
                break;
        }
    }

    /**
     * ButterKnife.bind fills these fields through the matching _ViewBinding class. The adapter
     * reads them directly because they are package-private.
     */
    public static class ImUserEventMsgHolder extends AbsSwipMenuHolder {
        @BindView(R.id.view_foreground)
        View view_foreground;
        @BindView(R.id.imgHead)
        RoundImageView imgHead;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtMessage)
        TextView txtMessage;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txt_relation)
        TextView txt_relation;
        @BindView(R.id.iv_composition_cover)
        ImageView iv_composition_cover;
        @BindView(R.id.txt_composition_name)
        TextView txt_composition_name;
        @BindView(R.id.txtTime2)
        TextView txtTime2;
        @BindView(R.id.ll_gift_img)
        RelativeLayout ll_gift_img;
        @BindView(R.id.iv_gift_img)
        ImageView iv_gift_img;

        public ImUserEventMsgHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
