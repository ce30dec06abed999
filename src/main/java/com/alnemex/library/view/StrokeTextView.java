/*
 * Draws outlined text by letting TextView paint the text twice on each draw. The first pass uses
 * the stroke color with a wide stroke and fake bold, and the second pass paints the text color
 * with no stroke on top, so only the outer edge of the first pass stays visible. Colors and stroke
 * width come from XML attributes, and default to white text and a 4 px stroke.
 */
package com.alnemex.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alnemex.library.R;

import java.lang.reflect.Field;

/**
 * 描边文字
 */
public class StrokeTextView extends TextView {

    private int text_color;
    private int stroke_color;
    private int stroke_width;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            text_color = t.getColor(R.styleable.StrokeTextView_text_color, Color.WHITE);
            stroke_color = t.getColor(R.styleable.StrokeTextView_stroke_color, Color.parseColor("#fd2b3a"));
            // The default of 4 is in pixels, not dp.
            stroke_width = t.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_width, 4);
            t.recycle();
        } else {
            text_color = Color.WHITE;
            stroke_color = Color.parseColor("#fd2b3a");
            stroke_width = 4;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        // The stroke pass must run first, so that the fill pass drawn second covers its inner
        // part.
        setTextColorUseReflection(stroke_color);
        paint.setStrokeWidth(stroke_width);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(true);
        super.onDraw(canvas);

        setTextColorUseReflection(text_color);
        // Resets the paint so the second pass draws plain text over the outline.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setFakeBoldText(false);
        super.onDraw(canvas);
    }

    /**
     * TextView.onDraw takes its color from the private mCurTextColor field, so the field is
     * written directly instead of calling setTextColor, which would request another redraw from
     * inside onDraw. If reflection fails, the error is printed and only the paint color is set.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        getPaint().setColor(color);
    }
}
