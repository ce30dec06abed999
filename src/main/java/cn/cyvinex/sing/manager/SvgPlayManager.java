/*
 * Plays queued gift animations one after another on a single SVGAImageView. addGift enqueues a
 * gift and calls parseSvg, which takes the next gift only while nothing is playing and finds its
 * animation file locally or downloads it. It then hands the file to showSvgAnimation, which
 * decodes it or reuses a cached drawable and calls startAnimation. The isAnimating flag is the
 * lock between these steps: it is set when a gift is taken and cleared by the finish, decode-error
 * or download-failure callbacks, each of which calls parseSvg again to move the queue on.
 */
package cn.cyvinex.sing.manager;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.util.Log;

import cn.cyvinex.sing.model.GiftSendByPlayer;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.manager.FileDownLoadManager;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.jetbrains.annotations.NotNull;

public class SvgPlayManager {
    public static final String TAG = "SvgPlayManager";
    private SVGAParser svgaParser;
    /**
     * LruCache counts entries by default, so the constructor's capacity of 4 keeps the four most
     * recently used drawables, keyed by file path.
     */
    private static LruCache<String, SVGADrawable> svgCache;  //缓存播放过的svg
    private BlockingQueue<GiftSendByPlayer> giftQueue = new LinkedBlockingQueue<>();  //存储排队等待播放的礼物
    private SVGAImageView mSvgView;
    private boolean isAnimating;
    /**
     * Gift most recently taken from the queue; reset to null when parseSvg finds the queue empty.
     */
    private GiftSendByPlayer mCurrentGiftPlayer;

    public SvgPlayManager(Context context, SVGAImageView svgImageView) {
        svgCache = new LruCache<String, SVGADrawable>(4) {
            @Override
            protected void entryRemoved(boolean evicted, String key, SVGADrawable oldValue, SVGADrawable newValue) {
                // Logs each entry leaving the cache, whether it was evicted or replaced.
                Log.d(TAG, "entryRemoved:" + key);
            }
        };
        svgaParser = new SVGAParser(context);
        mSvgView = svgImageView;
    }


    public void addGift(GiftSendByPlayer giftSendByPlayer) {
        if (giftSendByPlayer == null) return;
        // Only the gift now playing is compared, so a gift with the same gid and playerId that is
        // already waiting in the queue is still added again.
        if (mCurrentGiftPlayer != null && mCurrentGiftPlayer.gid.equals(giftSendByPlayer.gid)
                && mCurrentGiftPlayer.playerId.equals(giftSendByPlayer.playerId)) {
            //如果待播放的礼物与正在播放的礼物一致，不加入队列
            return;
        }
        giftQueue.add(giftSendByPlayer);
        // Starts playback at once when idle; otherwise the call returns and the queued gift is
        // picked up when the current animation finishes.
        parseSvg();
    }


    /**
     * 关闭动画
     */
    public void stopAnimation() {
        if (giftQueue != null) {
            giftQueue.clear();
        }
        if (mSvgView != null) {
            // The true argument asks the view to clear its drawable as well as stop it.
            mSvgView.stopAnimation(true);
        }
    }


    /**
     * 显示svgaPlayer动画
     *
     * @param file svg file
     */
    private void showSvgAnimation(final File file) {
        try {
            if (svgaParser != null) {
                // Looks the drawable up by path; on a hit the file is neither read nor decoded
                // again.
                SVGADrawable drawable = svgCache.get(file.getPath());
                if (drawable == null) {
                    svgaParser.decodeFromInputStream(new FileInputStream(file), file.getAbsolutePath(), new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            SVGADrawable drawable1 = new SVGADrawable(videoItem);
                            // The drawable is cached before playing so a later gift using the same
                            // file can reuse it.
                            if (svgCache != null) svgCache.put(file.getPath(), drawable1);
                            startAnimation(drawable1);
                        }

                        @Override
                        public void onError() {
                            // The flag must be cleared before parseSvg, which would otherwise
                            // return early without taking the next gift.
                            isAnimating = false;
                            //一个礼物播放出错直接播放队列下个礼物
                            parseSvg();
                        }
                    }, true);
                } else {
                    startAnimation(drawable);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析礼物
     */
    private void parseSvg() {
        // An empty queue ends the run, so the current gift is forgotten and addGift's duplicate
        // check stops matching it.
        if (giftQueue.size() == 0) {
            //播放队列礼物均放送完毕
            mCurrentGiftPlayer = null;
            return;
        }
        // A gift is already playing, and its finish or error callback will call back here.
        if (isAnimating) return;
        try {
            // take does not wait here because the size check above found at least one gift.
            mCurrentGiftPlayer = giftQueue.take();
            final String url = mCurrentGiftPlayer.image_and_resource;
            // The local path is derived from the resource URL, so a file downloaded earlier is
            // found again without a new download.
            final File svgFile = new File(FileUtils.urlToFilename(url));
            // Set before the file is loaded so that calls to parseSvg during a download or decode
            // do not start a second gift.
            isAnimating = true;
            if (svgFile.exists()) {
                showSvgAnimation(svgFile);
            } else {
                FileDownLoadManager.download(url, new FileDownLoadManager.DownloadObserver() {
                    @Override
                    public void onDownloadFinish(String url, File file) {
                        isAnimating = true;
                        showSvgAnimation(file);
                    }

                    @Override
                    public void onDownloadFail(String url, int errCode, String errMsg) {
                        super.onDownloadFail(url, errCode, errMsg);
                        // A failed download skips this gift and moves on to the next one.
                        isAnimating = false;
                        parseSvg();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放动画
     *
     * @param drawable svga动画
     */
    private void startAnimation(SVGADrawable drawable) {
        if (mSvgView == null) return;
        mSvgView.setImageDrawable(drawable);
        mSvgView.startAnimation();
        // This callback keeps the queue moving: onFinished stops the view, clears the flag and
        // asks parseSvg for the next gift.
        mSvgView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                if (mSvgView != null) {
                    mSvgView.stopAnimation();
                }
                isAnimating = false;
                parseSvg();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int frame, double v) {
            }
        });
    }


    /**
     * 清除礼物队列
     */
    public void clear() {
        // Only waiting gifts are dropped; the one playing runs to its end, after which parseSvg
        // finds the queue empty.
        giftQueue.clear();
    }
}
