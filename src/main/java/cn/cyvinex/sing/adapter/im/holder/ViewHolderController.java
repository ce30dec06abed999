package cn.cyvinex.sing.adapter.im.holder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.ImageView;

import com.fenteria.lib.chat.storage.ChatMessageEntityItem;

/**
 * 语音播放的共享状态: the voice icons of the rows on screen, the row played last and its message,
 * so that starting one voice stops the animation of the other.
 */
public class ViewHolderController {

    private static ViewHolderController instance;

    private final SparseArray<ImageView> views = new SparseArray<>();
    private int lastPlayPosition = -1;
    private ChatMessageEntityItem message;
    private ReplayVoiceListener replayVoiceListener;

    public static synchronized ViewHolderController getInstance() {
        if (instance == null) {
            instance = new ViewHolderController();
        }
        return instance;
    }

    public void addView(int position, ImageView view) {
        views.put(position, view);
    }

    public void remove(int position) {
        views.remove(position);
    }

    /**
     * Stops the voice animation of the row played last and shows its first frame.
     */
    public void notifyAnimStop() {
        ImageView view = views.get(lastPlayPosition);
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).selectDrawable(0);
            ((AnimationDrawable) background).stop();
        }
    }

    public int getLastPlayPosition() {
        return lastPlayPosition;
    }

    public void setLastPlayPosition(int position, boolean isSender) {
        lastPlayPosition = position;
    }

    public ChatMessageEntityItem getMessage() {
        return message;
    }

    public void setMessage(ChatMessageEntityItem message) {
        this.message = message;
    }

    public void setReplayVoiceListener(ReplayVoiceListener listener) {
        replayVoiceListener = listener;
    }

    /**
     * Forgets the rows and the last played voice once the list is gone.
     */
    public void release() {
        views.clear();
        lastPlayPosition = -1;
        message = null;
        replayVoiceListener = null;
    }

    public interface ReplayVoiceListener {
        void replayVoice();
    }
}
