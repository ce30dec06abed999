/*
 * Adds nested scrolling to a ScrollableView. On versions before Lollipop, register creates a
 * helper that listens to the view's touches and turns drags into NestedScrollingChildHelper calls.
 * On Lollipop and later it only switches on the view's built-in nested scrolling. register does
 * nothing unless setNestedEnable(true) was called first. The NestedScrollingChild methods all
 * delegate to the support helper.
 */
package cn.cyvinex.sing.utils;

import android.os.Build;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvinex.sing.widget.ScrollableView;

/**
 * 嵌套滑动事件辅助类
 */
public final class NestedScrollHelper implements NestedScrollingChild, View.OnTouchListener{
	private static boolean isNeedNestedScrolling;
	static {
		// Computed once at class load: true only below Lollipop.
		isNeedNestedScrolling = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Global switch, false until setNestedEnable is called; it applies to views registered
	 * afterwards.
	 */
	private static boolean isNestedEnable;
	
	/**
	 * whether need to handle nested scrolling.
	 * @param isNestedEnable
	 */
	public static void setNestedEnable(boolean isNestedEnable) {
		NestedScrollHelper.isNestedEnable = isNestedEnable;
	}
	
	/**
	 * register a view to parent scroll view
	 * @param view
	 */
	public static void register(ScrollableView view) {
		if(!isNestedEnable) {
			return;
		}
		if(isNeedNestedScrolling) {
			// The instance is not stored; it stays reachable through the touch listener it adds to
			// the view.
			new NestedScrollHelper(view);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			view.getView().setNestedScrollingEnabled(true);
		}
	}
	
	private View view;
	private final NestedScrollingChildHelper helper;
	private int mLastTouchX;
	private int mLastTouchY;
	/**
	 * Running total of how far the parent moved this view in the window during the current
	 * gesture.
	 */
	private final int[] mNestedOffsets = new int[2];
	private final int[] mScrollConsumed = new int[2];
	private final int[] mScrollOffset = new int[2];
	private NestedScrollHelper(ScrollableView view) {
		this.view = view.getView();
		helper = new NestedScrollingChildHelper(this.view);
		helper.setNestedScrollingEnabled(true);
		view.addOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mNestedOffsets[0] = 0;
			mNestedOffsets[1] = 0;
			// The touch point is rounded to the nearest pixel, and a vertical nested scroll is
			// started with the parent.
			mLastTouchX = (int)(event.getX() + 0.5f);
			mLastTouchY = (int)(event.getY() + 0.5f);
			startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
			break;
		case MotionEvent.ACTION_MOVE:
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Deltas are previous minus current, so moving the finger up 10px gives dy = 10, a
			// scroll toward the content below.
			int dx = mLastTouchX - x;
			int dy = mLastTouchY - y;
			// The parent may take part of the delta first; what it consumed is subtracted, and its
			// window shift is added to the running offsets.
			if (dispatchNestedPreScroll(dx, dy, mScrollConsumed, mScrollOffset)) {
				dx -= mScrollConsumed[0];
				dy -= mScrollConsumed[1];
				mNestedOffsets[0] += mScrollOffset[0];
				mNestedOffsets[1] += mScrollOffset[1];
			}
			// Subtracting the window shift keeps the next delta relative to where the view now
			// sits.
			mLastTouchX = x - mScrollOffset[0];
			mLastTouchY = y - mScrollOffset[1];
			boolean shifted = false;
			// If the view can absorb dy, the whole dy is reported as consumed. Otherwise, if it is
			// partly scrolled, it reports consuming back to the top and passes the rest up.
			// Example: scrollY 30 and dy -50 report -30 consumed and -20 unconsumed. At scrollY 0
			// with dy ≤ 0, nothing is dispatched.
			if (view.getScrollY() + dy > 0) {
				shifted = dispatchNestedScroll(0, dy, dx, 0, mScrollOffset);
			} else if (view.getScrollY() > 0) {
				shifted = dispatchNestedScroll(0, -view.getScrollY(), dx, dy + view.getScrollY(), mScrollOffset);
			}
			// When the parent moved the view again, the last touch point and offsets are corrected
			// once more.
			if (shifted) {
				mLastTouchX -= mScrollOffset[0];
				mLastTouchY -= mScrollOffset[1];
				mNestedOffsets[0] += mScrollOffset[0];
				mNestedOffsets[1] += mScrollOffset[1];
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			stopNestedScroll();
			break;
		}
		// Returning false leaves the view's own touch handling and scrolling in effect.
		return false;
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY,
			boolean consumed) {
		return helper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return helper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
			int[] offsetInWindow) {
		return helper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
			int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return helper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return helper.hasNestedScrollingParent();
	}


	@Override
	public boolean isNestedScrollingEnabled() {
		return helper.isNestedScrollingEnabled();
	}

	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		helper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return helper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		helper.stopNestedScroll();
	}

	
}
