package cn.cyvinex.sing.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alnemex.library.view.FlowLayout;

/**
 * The app's name for the library's {@link FlowLayout}, which does the work.
 */
public class ZmFlowLayout extends FlowLayout {

    public ZmFlowLayout(Context context) {
        super(context);
    }

    public ZmFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZmFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
