/*
 * onCreate reads the work from the arguments and wires a ShareCostGoldManager for room messages,
 * with this fragment as its listener. Send, once no login is needed, opens the manager's coin
 * dialog, and a successful payment comes back through onConsumeSuccess. That method sends the
 * typed words, if any, and then the work itself. Each goes through sendToHall, which builds a
 * RoomChatMessage for the hall and hands it to MessageService to deliver.
 */
package cn.cyvinex.sing.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.manager.MessageManager;
import cn.cyvinex.sing.manager.ShareCostGoldManager;
import cn.cyvinex.sing.service.MessageService;

import com.fenteria.lib.chat.message.ChatMessageType;
import com.fenteria.lib.chat.message.RoomChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaCompositionInfo;
import com.fenteria.lib.chat.message.media.ChatMediaInfo;
import com.fenteria.lib.chat.message.media.ChatMediaTextInfo;
import com.alnemex.library.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 分享至人气大厅: shares the work of the arguments (uid, songName, nickName, cover) into the hall
 * chat room. The hall costs coins: ShareCostGoldManager asks, pays (ShareHallGroupTask) and only
 * then are the optional words and the work sent to the hall, as the chat room sends them.
 */
public class ShareCompositionToHallFragment extends BaseBottomDialogFragment implements View.OnClickListener,
        ShareCostGoldManager.ShareToRoomListener {

    private ShareCostGoldManager costGoldManager;
    private EditText edit_content;
    private String uid;
    private String songName;
    private String nickName;
    private String cover;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.comment_context_dialog);
        // getArguments must be set; a missing key leaves that field null, and the null then goes
        // into the sent message.
        uid = getArguments().getString("uid");
        songName = getArguments().getString("songName");
        nickName = getArguments().getString("nickName");
        cover = getArguments().getString("cover");
        costGoldManager = new ShareCostGoldManager(getContext(), ChatMessageType.ROOM_MESSAGE);
        // The work's id reaches the manager before any click can open its dialog.
        costGoldManager.setCompositionId(uid);
        costGoldManager.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_hall_layout, container, false);
        ((TextView) view.findViewById(R.id.txt_song_name)).setText("《" + songName + "》");
        edit_content = (EditText) view.findViewById(R.id.edit_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(this);
        view.findViewById(R.id.txt_send).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_cancel) {
            dismiss();
        } else if (!Constants.needLogin(getContext())) {
            costGoldManager.showConsumeDialog();
        }
    }

    @Override
    public void onConsumeSuccess() {
        // Payment can finish after the dialog is gone; without a context the service cannot be
        // started, so nothing is sent.
        if (getContext() == null) return;
        String content = edit_content.getText().toString().trim();
        // Blank or whitespace-only words are skipped; typed words go first, as a text message
        // whose subject and body are the same text.
        if (!TextUtils.isEmpty(content)) {
            sendToHall(content, content, new ChatMediaTextInfo());
        }
        JSONObject body = new JSONObject();
        try {
            // songPath carries the cover address, which CompositionViewHolder loads as the card's
            // image.
            body.put("uid", uid);
            body.put("songPath", cover);
            body.put("nickName", nickName);
            body.put("songName", songName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ChatMediaCompositionInfo info = new ChatMediaCompositionInfo();
        info.setNickName(nickName);
        info.setSongName(songName);
        info.setSongId(uid);
        info.setSongPath(cover);
        // The subject is the readable line and the body is the JSON built above.
        sendToHall("分享了作品" + songName, body.toString(), info);
        ToastUtil.showOkToast("已分享到人气大厅");
        dismiss();
    }

    private void sendToHall(String subject, String body, ChatMediaInfo mediaInfo) {
        RoomChatMessage message = new RoomChatMessage();
        message.setFromUserId(Constants.getUser().uid);
        // The hall room name is the recipient, and the sender fields come from the logged-in user.
        message.setToUserId(MessageManager.HALL_ROOM_NAME);
        message.setSubject(subject);
        message.setBody(body);
        message.setFromUserNickName(Constants.getUser().nickName);
        message.setFromUserHeadImgPath(Constants.getUser().headImgPath);
        message.setMediaInfo(mediaInfo);
        Intent intent = new Intent(getContext(), MessageService.class);
        // The service picks its action from "type", and the message travels as an extra.
        intent.putExtra("type", MessageService.ServiceType.sendMessageToRoom);
        intent.putExtra("message", message);
        getContext().startService(intent);
    }
}
