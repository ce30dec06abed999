/*
 * Pools preconfigured IjkMediaPlayer instances so a new video can start on a ready player.
 * findAvailableMediaPlayer puts the next available player in mMediaPlayer and moves the previous
 * one to a recycle queue. A worker thread then resets that player and returns it to the available
 * queue. Queue changes happen under mAvailableLocker because the worker runs alongside callers,
 * and releaseAllMediaPlayer frees the queued players.
 */
package cn.cyvinex.sing.manager;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaManagerPool {

    public static final String TAG = "MediaManagerPool";

    /**
     * The player currently handed out, which sits in neither queue and is replaced on each
     * findAvailableMediaPlayer call.
     */
    public IjkMediaPlayer mMediaPlayer;

    private ExecutorService mExecutorService = Executors.newScheduledThreadPool(4);

    private Queue<IjkMediaPlayer> mMediaPlayerQueue = new ArrayDeque<>();

    private Queue<IjkMediaPlayer> mRecycleQueue = new ArrayDeque<>();

    private final Object mAvailableLocker = new Object();

    /**
     * 播放器数量
     */
    private static final int MEDIA_PLAYER_NUM = 4;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile MediaManagerPool singleton = null;

    private MediaManagerPool() {
    }

    public static MediaManagerPool getInstance() {
        if (null == singleton) {
            synchronized (MediaManagerPool.class) {
                if (singleton == null) {
                    singleton = new MediaManagerPool();
                    return singleton;
                }
            }
        }
        return singleton;
    }

    /**
     * 寻找空闲的MediaPlayers
     */
    public void findAvailableMediaPlayer() {

        try {
            // A new player is built when fewer than four players sit in the two queues, or when
            // none is available even at that count. On the first call both queues are empty, so a
            // player is built, queued, then polled into mMediaPlayer. On the second call another
            // is built, the first goes to recycle, and the worker resets it back into the
            // available queue.
            if (currentPlayerNumLegal() || mMediaPlayerQueue.isEmpty()) {
                Log.i(TAG, "create a new media player available size: " + mMediaPlayerQueue.size() + " recycle size: "
                        + mRecycleQueue.size());

                IjkMediaPlayer mediaPlayer = new IjkMediaPlayer();
                mediaPlayer.setSpeed(1.0f);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1); // for live, drop frame to speed up to catchup live time
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-fps", 30);  //最大帧数
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1); // 变速不变调

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);  //精确寻址
                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);     //自动开始播放

                mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 5);   // 自动重连

                mediaPlayer.setScreenOnWhilePlaying(true);
                mediaPlayer.setLooping(true);
                queueAvailableMediaPlayer(mediaPlayer);
            }

            if (mMediaPlayer != null) {
                synchronized (mAvailableLocker) {
                    mRecycleQueue.add(mMediaPlayer);
                }
            }
            Log.i(TAG, "availble media player size: " + mMediaPlayerQueue.size());
            synchronized (mAvailableLocker) {
                mMediaPlayer = mMediaPlayerQueue.poll();
            }

            // The reset runs on the pool thread outside the lock, so a slow reset does not block
            // callers. The poll can find the queue empty if another task already took the player,
            // hence the null check.
            if (mRecycleQueue.size() > 0) {
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        IjkMediaPlayer player;
                        synchronized (mAvailableLocker) {
                            player = mRecycleQueue.poll();
                        }
                        if (player == null) {
                            return;
                        }
                        Log.d(TAG, "media player reset... ");
                        player.reset();
                        Log.d(TAG, "media player reset done... ");
                        queueAvailableMediaPlayer(player);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "media player error: " + e.getMessage());
        }
    }

    /**
     * Counts only queued players, not the one held in mMediaPlayer.
     */
    private boolean currentPlayerNumLegal() {
        synchronized (mAvailableLocker) {
            return MEDIA_PLAYER_NUM > (mMediaPlayerQueue.size() + mRecycleQueue.size());
        }
    }

    private void queueAvailableMediaPlayer(IjkMediaPlayer mediaPlayer) {
        synchronized (mAvailableLocker) {
            mMediaPlayerQueue.add(mediaPlayer);
            Log.d(TAG, "media player size: " + mMediaPlayerQueue.size());
        }
    }

    /**
     * The player in mMediaPlayer belongs to neither queue, so it is not released here and stays
     * referenced.
     */
    public void releaseAllMediaPlayer() {
        synchronized (mAvailableLocker) {
            for (IjkMediaPlayer player : mMediaPlayerQueue) {
                player.release();
            }

            for (IjkMediaPlayer player : mRecycleQueue) {
                player.release();
            }

            mMediaPlayerQueue.clear();
            mRecycleQueue.clear();
        }
    }

}
