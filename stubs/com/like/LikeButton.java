// Working replacement for the LikeButton library's view: a round toggle, filled red when liked and
// a grey ring when not. A tap (or onClick from code) flips it and tells the OnLikeListener;
// setLiked only sets the state.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a plain circle where the library shows a heart icon, and a tap plays no like animation.
 * Only the colour and the fill mark the state.
 */
public class LikeButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(this);
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener == null) {
            return;
        }
        if (liked) {
            likeListener.liked(this);
        } else {
            likeListener.unLiked(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(liked ? Color.parseColor("#e8455b") : Color.parseColor("#999999"));
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
