/*
 * Queues incoming gift records and shows them as stacked rows, taking in one new row per tick only
 * while fewer than MAX_GIFT_COUNT rows are attached. addGift puts records into giftQueue, and
 * nothing is shown until resume starts a Timer that ticks every second on its own thread. Each
 * tick either starts hiding the first row older than three seconds or takes one queued gift, and
 * posts the view work to the UI thread. showGift either tops up an existing row for the same gid
 * and nickName or adds a new row from a small pool of reused views. pause stops the ticks, and
 * clear drops queued gifts and rows.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.model.GiftSendByPlayer;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.NumAnimUtils;

import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.view.RoundImageView;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物消息列表
 */
public class RewardGiftView extends LinearLayout {

    public static final String TAG = "RewardGiftView";

    /**
     * Rows reserved by onMeasure; the timer takes a new gift only while there are fewer children
     * than this.
     */
    public static final int MAX_GIFT_COUNT = 2;
    /**
     * Reusable row views, filled by the detach listener set in addGiftView and capped at five
     * entries.
     */
    private HashSet<View> giftViewCollection = new HashSet<>();
    /**
     * Gifts waiting for a row: filled by addGift and drained at most one per timer tick.
     */
    private BlockingQueue<GiftSendByPlayer> giftQueue;
    /**
     * Null before resume and after pause; while set, it runs the check task once a second.
     */
    private Timer timer;
    private NumAnimUtils numAnim;
    /**
     * Set by onMeasure to one template row's measured size plus its margins.
     */
    private int childHeight;
    private int childWidth;

    public RewardGiftView(Context context) {
        this(context, null);
    }

    public RewardGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The queue and numAnim are created here, but no timer runs until resume is called.
     */
    public RewardGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        giftQueue = new LinkedBlockingQueue<>();
        numAnim = new NumAnimUtils();
    }

    /**
     * Only future ticks stop; queued gifts wait for the next resume, and rows already shown stay
     * until a later tick hides them.
     */
    public void pause() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Rows removed here that were attached to a window fire their detach listener and go back to
     * the pool, up to five.
     */
    public void clear() {
        if (giftQueue != null) {
            giftQueue.clear();
            removeAllViews();
        }
    }

    /**
     * clearTiming cancels any running timer before making a new one, so repeated resume calls
     * leave only one timer.
     */
    public void resume() {
        clearTiming();
    }

    /**
     * 每秒检查一次：移除显示超过 3 秒的礼物，并从队列中取出新礼物显示
     */
    private void clearTiming() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // The count is taken once, so a row that starts hiding this tick still counts
                // against MAX_GIFT_COUNT until it is actually removed.
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View view = getChildAt(i);
                    if (view == null) continue;
                    TextView nickName = (TextView) view.findViewById(R.id.tv_user_name);
                    // The name label's tag holds the millisecond time the row was shown or last
                    // topped up, set in showGift.
                    long time = (long) nickName.getTag();
                    // A disabled row is already hiding, so it is skipped instead of restarting its
                    // animation; a row stamped at 10000 ms is hidden by the first tick at or after
                    // 13000 ms.
                    if (System.currentTimeMillis() - time >= 3000 && view.isEnabled()) {
                        final Animation hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.git_out);
                        hideAnim.setFillAfter(true);
                        // The enabled flag and animation are changed on the UI thread, because
                        // this task runs on the timer thread.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                view.setEnabled(false);
                                hideAnim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Removes the row only if it is still marked as
                                                // hiding when the animation ends.
                                                if (!view.isEnabled()) {
                                                    removeView(view);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                view.startAnimation(hideAnim);
                            }
                        });
                        // Only one row starts hiding per tick, and that tick admits no new gift.
                        return;
                    }
                }

                // With two rows up and gifts queued, nothing is taken until a row is removed; then
                // one gift is taken per tick.
                if (childCount < MAX_GIFT_COUNT && giftQueue.size() > 0) {
                    try {
                        // take() is reached only after size() reported a queued gift.
                        final GiftSendByPlayer giftBean = giftQueue.take();
                        if (giftBean != null) {
                            // Building or updating the row touches views, so it is posted to the
                            // UI thread.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showGift(giftBean);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // A zero delay makes the first check run at once, then once every 1000 ms.
        timer.schedule(task, 0, 1000);
    }

    /**
     * 添加礼物控件
     */
    private View addGiftView() {
        View giftView;
        if (giftViewCollection.size() <= 0) {
            // Inflated with no parent, so showGift supplies the layout params when it adds the
            // row.
            giftView = LayoutInflater.from(getContext()).inflate(R.layout.gift_animation_item, null, false);
            // The listener is added only when a view is first inflated, and it stays with the view
            // through every reuse.
            giftView.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Clears the fill-after hide animation so a reused row does not keep its end
                    // state.
                    v.clearAnimation();
                    if (giftViewCollection.size() < 5) {
                        giftViewCollection.add(v);
                    }
                }
            });
        } else {
            // The view is taken out of the pool so it is not handed out twice.
            giftView = giftViewCollection.iterator().next();
            giftViewCollection.remove(giftView);
        }
        return giftView;
    }

    /**
     * 添加礼物消息
     */
    public void addGift(GiftSendByPlayer giftBean) {
        if (giftQueue != null) {
            try {
                // The queue is an unbounded LinkedBlockingQueue, so put does not wait for space.
                giftQueue.put(giftBean);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    private void showGift(GiftSendByPlayer gift) {
        try {
            // Rows are keyed by gid joined with nickName, so a repeat gift from the same sender
            // updates that row instead of adding one.
            View giftView = findViewWithTag(gift.gid + gift.nickName);
            if (giftView == null) {
                giftView = addGiftView();
                giftView.setTag(gift.gid + gift.nickName);

                RoundImageView avatar = (RoundImageView) giftView.findViewById(R.id.gift_my_avatar);
                TextView amount = (TextView) giftView.findViewById(R.id.tv_gift_amount);
                // The text starts at X1 while the tag is seeded with gift.num, and the top-up
                // branch counts up from that tag; with num 1, the next gift shows X2.
                amount.setText("X1");

                TextView name = (TextView) giftView.findViewById(R.id.tv_user_name);
                name.setText(gift.nickName);
                // This stamp starts the three-second display window checked by the timer.
                name.setTag(System.currentTimeMillis());

                AsyncImageManager.downloadAsync(avatar, FileUtils.getMediaUrl(gift.headImage), R.mipmap.default_head);
                amount.setTag(gift.num);
                
                TextView giftName = (TextView) giftView.findViewById(R.id.tv_gift_name);
                giftName.setText("送出 ");

                ImageView giftImg = (ImageView) giftView.findViewById(R.id.iv_gift_img);
                AsyncImageManager.downloadAsync(giftImg, FileUtils.getMediaUrl(gift.image_min));

                // A reused view may have been disabled while hiding, so it is marked visible
                // again.
                giftView.setEnabled(true);
                LinearLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DipUtils.getIntDip(5);
                params.bottomMargin = DipUtils.getIntDip(5);

                // Margins of 5 dp above and below are set on each new row.
                addView(giftView, params);
                TranslateAnimation inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.gift_in);
                giftView.startAnimation(inAnim);
            } else {
                TextView name = (TextView) giftView.findViewById(R.id.tv_user_name);
                TextView amount = (TextView) giftView.findViewById(R.id.tv_gift_amount);
                // The tag holds the count as an Integer, set on the new-row path and on each
                // top-up.
                int giftCount = (int) amount.getTag();
                giftCount += 1;
                amount.setText("X" + giftCount);
                amount.setTag(giftCount);
                // A fresh stamp restarts the three-second window, so a sender who keeps sending
                // keeps the row up.
                name.setTag(System.currentTimeMillis());
                numAnim.start(amount);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A template row is inflated with this view as parent so its margins come from the layout;
        // it is measured but never added.
        View giftView = LayoutInflater.from(getContext()).inflate(R.layout.gift_animation_item, this, false);
        measureChild(giftView, widthMeasureSpec, heightMeasureSpec);
        MarginLayoutParams layoutParams = (MarginLayoutParams) giftView.getLayoutParams();
        childWidth = giftView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
        childHeight = giftView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

        int desiredWidth = childWidth + getPaddingLeft() + getPaddingRight();
        // Room is reserved for MAX_GIFT_COUNT rows; a 50 px row with 10 px of margins and no
        // padding gives a desired height of 120.
        int desiredHeight = childHeight * MAX_GIFT_COUNT + getPaddingTop() + getPaddingBottom();

        int width = measureWidth(widthMeasureSpec, desiredWidth, giftView.getMeasuredWidth());
        int height = measureHeight(heightMeasureSpec, desiredHeight, giftView.getMeasuredHeight());

        setMeasuredDimension(width, height);
    }

    /**
     * Under AT_MOST the result is the smaller of the desired size and the limit (desired 120 and
     * limit 1000 give 120); in every other mode the spec size is used as given.
     */
    private int measureWidth(int measureSpec, int desiredSize, int childSize) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST && childSize != LinearLayout.LayoutParams.MATCH_PARENT) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = specSize;
        }
        return result;
    }

    /**
     * Follows the same rule as measureWidth, applied to height.
     */
    private int measureHeight(int measureSpec, int desiredSize, int childSize) {
        int result = 0;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST && childSize != LinearLayout.LayoutParams.MATCH_PARENT) {
            result = Math.min(desiredSize, specSize);
        } else {
            result = specSize;
        }
        return result;
    }
}
