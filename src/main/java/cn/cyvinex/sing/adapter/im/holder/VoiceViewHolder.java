/*
 * Binds one voice chat message into a row: the optional time header, the avatar, a bubble whose
 * width grows with clip length, and either the send status (sender rows) or the nickname (receiver
 * rows). It starts a background download when the local audio file is missing. Tapping the bubble
 * plays, pauses or resumes the clip on mMediaPlayer. mController is given the last played
 * position, the message, this holder as replay listener and the animated icon, and is told to stop
 * running animations. mSetData marks a paused player that can resume without reloading; playVoice
 * reloads the file otherwise.
 */
package cn.cyvinex.sing.adapter.im.holder;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.adapter.im.BaseMessageViewHolder;
import cn.cyvinex.sing.utils.FileUtils;

import com.fenteria.lib.chat.message.ChatMessage;
import com.fenteria.lib.chat.message.media.ChatMediaVoiceInfo;
import com.fenteria.lib.chat.storage.ChatMessageEntityItem;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.RoundImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceViewHolder<MESSAGE extends ChatMessageEntityItem> extends BaseMessageViewHolder<MESSAGE>
    implements ViewHolderController.ReplayVoiceListener {

  private TextView mDateTv;
  private RoundImageView mAvatarIv;
  private TextView mMsgTv;
  private ImageButton mResendIb;
  private TextView mLengthTv;
  private ProgressBar mSendingPb;
  private ImageView mVoiceIv;
  private TextView mDisplayNameTv;
  private int mSendDrawable;
  private int mReceiveDrawable;
  private AnimationDrawable mVoiceAnimation, mVoiceReceivAnimation;
  private ViewHolderController mController;
  private int mPlaySendAnim;
  private int mPlayReceiveAnim;
  /**
   * Set true only by pauseVoice and cleared on completion or a load error, so the click handler
   * can tell a paused clip (resume with start()) from one that must be reloaded.
   */
  private boolean mSetData = false;
  private FileInputStream mFIS;
  private boolean mIsSender;

  public VoiceViewHolder(View itemView, boolean isSender) {
    super(itemView);
    mIsSender = isSender;
    mMsgTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_message);
    mDateTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_date);
    mAvatarIv = (RoundImageView) itemView.findViewById(R.id.aurora_iv_msgitem_avatar);
    mVoiceIv = (ImageView) itemView.findViewById(R.id.aurora_iv_msgitem_voice_anim);
    mLengthTv = (TextView) itemView.findViewById(R.id.aurora_tv_voice_length);
    // Each row kind looks up only its own view, so mDisplayNameTv stays null in sender rows and
    // mSendingPb in receiver rows; the branches below keep to that split.
    if (!isSender) {
      mDisplayNameTv = (TextView) itemView.findViewById(R.id.aurora_tv_msgitem_receiver_display_name);
    } else {
      mSendingPb = (ProgressBar) itemView.findViewById(R.id.aurora_pb_msgitem_sending);
    }
    mResendIb = (ImageButton) itemView.findViewById(R.id.aurora_ib_msgitem_resend);

    mController = ViewHolderController.getInstance();
  }

  @Override
  public void onBind(final MESSAGE message) {
    final ChatMessage messageEntity = message.getMessageEntity();
    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    adapter.setAudioPlayByEarPhone(0);
    // Returning false lets MediaPlayer go on to call the completion listener, which resets the
    // player and the animation.
    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
      }
    });

    if (adapter.needShowTime(message)) {
      mDateTv.setVisibility(View.VISIBLE);
      long createTime = messageEntity.getCreateTime();
      mDateTv.setText(DateUtil.getChatTimeDetail(createTime));
    } else {
      mDateTv.setVisibility(View.GONE);
    }

    AsyncImageManager.downloadAsync(mAvatarIv, FileUtils.getMediaUrl(messageEntity.getFromUserHeadImgPath()),
        R.mipmap.default_head);

    ChatMediaVoiceInfo voice = (ChatMediaVoiceInfo) messageEntity.getMediaInfo();

    if (voice != null) {
      long length = voice.getDuration();
      String voiceLengthStr = length + mContext.getString(R.string.symbol_second);
      // A downward parabola in seconds: 10 s gives -4 + 45.26 + 75.214 = 116 and 60 s gives -144 +
      // 271.56 + 75.214 = 202, so width grows ever more slowly with length before mDensity scales
      // it.
      length = (long) (-0.04 * length * length + 4.526 * length + 75.214);
      mMsgTv.setWidth((int) (length * mDensity));
      mLengthTv.setText(voiceLengthStr);
    }
    if (mIsSender) {
      // SENDING shows the progress bar, FAILED shows the resend button wired to the status
      // listener, and any other status hides both and prefetches the audio.
      switch (message.getMessageStatus()) {
        case SENDING: {
          mSendingPb.setVisibility(View.VISIBLE);
          mResendIb.setVisibility(View.GONE);
        }
        break;
        case FAILED: {
          mSendingPb.setVisibility(View.GONE);
          mResendIb.setVisibility(View.VISIBLE);
          //发送失败，显示重发按钮
          mResendIb.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              if (null != mMsgStatusViewClickListener) {
                mMsgStatusViewClickListener.onStatusViewClick(v, message);
              }
            }

          });
        }
        break;
        default: {
          mSendingPb.setVisibility(View.GONE);
          mResendIb.setVisibility(View.GONE);
          // Uses the same getMediaUrl then urlToFilename mapping as playVoice, so a file fetched
          // here is the one playback finds.
          String localPath = messageEntity.getBody();
          String fileUrl = FileUtils.getMediaUrl(localPath);

          String path = FileUtils.urlToFilename(fileUrl);
          File file = new File(path);
          if (!file.exists()) {//如果语音不存在，后台下载
            FileDownLoadManager.download(fileUrl);
          }
        }
        break;
      }
    } else {
      mDisplayNameTv.setVisibility(View.VISIBLE);
      mDisplayNameTv.setText(messageEntity.getFromUserNickName());

      String localPath = messageEntity.getBody();
      String fileUrl = FileUtils.getMediaUrl(localPath);

      String path = FileUtils.urlToFilename(fileUrl);
      File file = new File(path);
      if (!file.exists()) {//如果语音不存在，后台下载
        FileDownLoadManager.download(fileUrl);
      }
    }
    //语音消息的事件监听
    mMsgTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (null != mMsgClickListener) {
          mMsgClickListener.onMessageClick(v, message);
        }
        // Clears this holder's earlier animation to its first frame before the background drawable
        // is fetched again below.
        if (mVoiceAnimation != null) {
          mVoiceAnimation.selectDrawable(0);
          mVoiceAnimation.stop();
          mVoiceAnimation = null;
        }
        mController.notifyAnimStop();
        mController.setMessage(message);
        // Registers this holder so that replayVoice can be called back with the stored message and
        // position.
        mController.setReplayVoiceListener(VoiceViewHolder.this);
        mVoiceAnimation = (AnimationDrawable) mVoiceIv.getBackground();
        mController.addView(getAdapterPosition(), mVoiceIv);
        Log.e("VoiceViewHolder", "MediaPlayer playing " + mMediaPlayer.isPlaying() + "now position "+ getAdapterPosition());
        // A tap on the row that played last toggles: pause if playing, resume if mSetData shows a
        // paused clip, or reload if the clip ended. A tap on any other row always reloads.
        if (mController.getLastPlayPosition() == getAdapterPosition()) {
          if (mMediaPlayer.isPlaying()) {
            pauseVoice();
            mVoiceAnimation.selectDrawable(0);
            mVoiceAnimation.stop();
          } else {
            if (mSetData) {
              mMediaPlayer.start();
              mVoiceAnimation.start();
            } else {
              playVoice(getAdapterPosition(), message);
            }
          }
        } else {
          playVoice(getAdapterPosition(), message);
        }
      }
    });
    //语音消息长按监听
    mMsgTv.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (null != mMsgLongClickListener) {
          mMsgLongClickListener.onMessageLongClick(v, message);
        }
        // Returning true consumes the long press, so the click listener does not also start
        // playback.
        return true;
      }
    });
    //用户头像点击事件
    mAvatarIv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != mAvatarClickListener) {
          mAvatarClickListener.onAvatarClick(v, message);
        }
      }
    });
  }

  /**
   * Resolves the message body to a local file and loads it synchronously with prepare(). If the
   * file is missing, it requests a download instead and shows a toast. An empty body does nothing.
   */
  public void playVoice(final int position, ChatMessageEntityItem messageEntityItem) {
    String localPath = messageEntityItem.getMessageEntity().getBody();
    if (TextUtils.isEmpty(localPath)) return;

    File file;
    String  fileUrl = localPath;
    // While still sending, the body is a plain local path. Once sent, it is mapped through the
    // media URL to the local cache filename.
    if (messageEntityItem.getMessageStatus() == ChatMessageEntityItem.MESSAGE_STATUS.SENDING) {

      file = new File(localPath);

    } else {
       fileUrl = FileUtils.getMediaUrl(localPath);
       file = new File(FileUtils.urlToFilename(fileUrl));
    }
    if (file.exists()) {
      // The position is recorded before loading, so it is stored even when the load below fails.
      mController.setLastPlayPosition( position,mIsSender);

      try {
        // reset returns the player to its idle state, which setDataSource needs on a player that
        // has already played.
        mMediaPlayer.reset();
        mFIS = new FileInputStream(file);
        mMediaPlayer.setDataSource(mFIS.getFD());
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mMediaPlayer.prepare();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
          @Override
          public void onPrepared(MediaPlayer mediaPlayer) {
            //当prepare完成后，该方法触发，在这里我们播放音频
            mVoiceAnimation.start();
            //开始播放音频
            mediaPlayer.start();
          }
        });
        // On completion the player is reset and mSetData cleared, so the next tap on this row
        // reloads the file rather than calling start() on an idle player.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mediaPlayer) {
            mVoiceAnimation.selectDrawable(0);
            mVoiceAnimation.stop();
            mediaPlayer.reset();
            mSetData = false;
          }
        });
      } catch (IOException e) {
        e.printStackTrace();
        // A failed load leaves nothing to resume, so the next tap goes through playVoice again.
        mSetData = false;
        ToastUtil.showErrorToast("语音文件无法播放");
      } finally {
        try {
          // The stream is closed once loading ends, whether it succeeded or not; the player reads
          // through the descriptor it was handed in setDataSource.
          if (mFIS != null){
            mFIS.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    } else {
      // The second argument is true here, unlike the background prefetches in onBind; the user is
      // asked to tap again once the file arrives.
      FileDownLoadManager.download(fileUrl ,true);
      ToastUtil.showErrorToast("音频文件下载中,请稍后");
    }
  }

  /**
   * Marks the paused clip as resumable for the click handler's start() path.
   */
  private void pauseVoice() {
    mMediaPlayer.pause();
    mSetData = true;
  }

  @Override
  public void replayVoice() {
    pauseVoice();
    mController.notifyAnimStop();
    mVoiceAnimation = (AnimationDrawable) mVoiceIv.getBackground();
    playVoice(mController.getLastPlayPosition(), mController.getMessage());
  }

  @Override
  public void onBind(MESSAGE item, Object payload) {

  }
}
