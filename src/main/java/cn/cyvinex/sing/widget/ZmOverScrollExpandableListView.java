/*
 * Extends ExpandableListView with an elastic pull past either end, a floating group title, blank
 * space above and below the rows, an empty view shown as the last header, and a progress bar drawn
 * over the list. A GestureDetector feeds drag distances into scrollY; on release an OverScroller
 * eases scrollY back to zero, and computeScroll applies each step through onOverScrolled. The
 * list's own scroll callbacks, which this view receives itself, decide from scrollY and the
 * visible rows whether the title bitmap is shown and how far up it is pushed; draw paints it. A
 * DataSetObserver on the adapter shows or hides the empty view whenever the data changes.
 */
package cn.cyvinex.sing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.utils.NestedScrollHelper;
import cn.cyvinex.sing.utils.ViewUtil;

import com.alnemex.library.abs.AbsExpandableListAdapter;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 可折叠列表
 *
 * @see ExpandableListView
 */
public class ZmOverScrollExpandableListView extends ExpandableListView implements ScrollableView,
		GestureDetector.OnGestureListener, BlankInterface, ListSaveInstanceStateInterface, AbsListView.OnScrollListener {

	/** 滚动速度 */
	private static final short SPEED = 3;

	/** 适配器 */
	private AbsExpandableListAdapter<?, ?> adapter;
	/** 手势识别器 */
	private GestureDetector gestureDetector;
	/** 滚动处理器 */
	protected OverScroller mScroller;
	/** 监听器序列 */
	protected Set<OnTouchListener> onTouchListeners;
	/** 滚动监听 */
	protected OnScrollListener onScrollListener;
	/** 当前锁定的组标题位置 */
	protected int lastPosition = -1;
	/** 头部的高度 */
	protected int blankHeaderHeight;
	/** 尾部的高度 */
	protected int blankFooterHeight;
	/** 头部的空白 */
	private View blankHeader;
	/** 尾部的空白 */
	private View blankFooter;
	/** 是否在触摸状态下 */
	protected boolean inTouch;
	/** 是否浮动分组标题 */
	protected boolean needHoldGroupTitle = true;
	/** 记录滚动距离 */
	protected float scrollY;
	/** 判定是否执行过滚动 */
	private boolean moved;

	/** 浮动分组标题视图 */
	private View groupTitle;
	/** 浮动分组标题-位图 */
	private Bitmap groupTitleBitmap;
	/** 浮动分组标题-位移量 */
	protected int translateY;
	/** 浮动分组标题-是否显示在表体 */
	protected boolean isGroupTitleShown;

	/** 空数据视图 */
	private View emptyView;
	/** 空视图是否显示 */
	protected boolean isEmptyViewShown;

	/** 分组变动的监听器 */
	protected OnGroupChangedListener onGroupChangedListener;
	/** 是否已添加空白头 */
	private boolean isBlankHeaderAdded;
	protected MyProgressBar progressBar;

	public ZmOverScrollExpandableListView(Context context) {
		super(context);
		init(null);
	}

	public ZmOverScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ZmOverScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		setFadingEdgeLength(0);
		setCacheColorHint(Color.TRANSPARENT);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
		setGroupIndicator(null);
		setChildIndicator(null);

		NestedScrollHelper.register(this);
		// Below KitKat a transparent selector is set; otherwise the default selector is drawn
		// above the rows.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			setSelector(R.color.transparent);
		} else {
			setDrawSelectorOnTop(true);
		}

		// The list reports scroll events to itself; the public setOnScrollListener only stores an
		// outside listener, which both list callbacks forward to.
		super.setOnScrollListener(this);
		gestureDetector = new GestureDetector(getContext(), this);
		mScroller = new OverScroller(getContext());

		// The styled attributes are obtained and recycled without any value being read.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZmOverScrollExpandableListView);
			a.recycle();
		}

		blankHeader = new FrameLayout(getContext());
		blankHeader.setFocusable(false);
		// Top padding is the blank height, zero at this point; the negative bottom padding
		// subtracts the divider height from the header's own height.
		blankHeader.setPadding(0, blankHeaderHeight, 0, -getDividerHeight());
		addHeaderView(blankHeader);
		// Set here in every constructor, so the re-adding branch in setBlankHeaderHeight is
		// skipped.
		isBlankHeaderAdded = true;
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// The observer is removed from the previous adapter; when that was not an
		// AbsExpandableListAdapter, getAdapter() is used instead. Any exception from unregistering
		// is ignored.
		if (this.adapter != null) {
			try {
				this.adapter.unregisterDataSetObserver(observer);
			} catch (Exception e) {
			}
			this.adapter = null;
		} else if (getAdapter() != null) {
			try {
				getAdapter().unregisterDataSetObserver(observer);
			} catch (Exception e) {
			}
		}

		super.setAdapter((ExpandableListAdapter) null);
		// Only AbsExpandableListAdapter instances are kept; with any other adapter the field stays
		// null, which turns off the floating title and the image-loading lock.
		if (adapter instanceof AbsExpandableListAdapter) {
			this.adapter = (AbsExpandableListAdapter<?, ?>) adapter;
		}
		super.setAdapter(adapter);
		if (adapter != null) {
			// Registering here lets data changes toggle the empty view through observer.
			adapter.registerDataSetObserver(observer);
		}
	}

	public AbsExpandableListAdapter<?, ?> getAbsAdapter() {
		return adapter;
	}

	public void setOnScrollListener(OnScrollListener l) {
		onScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0) {
			return;
		}

		// Counts leading children whose bottom is not below scrollY + blankHeaderHeight, i.e. rows
		// covered by the blank area. With blankHeaderHeight 100, scrollY 0 and child bottoms 100
		// and 160, the first row counts (100 < 100 fails) and the loop stops at the second, so the
		// reported first row moves on by one.
		int deltPosition = 0;
		float tempScrollY = scrollY + blankHeaderHeight;
		for (int i = 0; i < visibleItemCount; i++) {
			View cView = getChildAt(i);
			if (tempScrollY < cView.getBottom()) {
				break;
			}
			deltPosition++;
		}
		firstVisibleItem += deltPosition;
		visibleItemCount -= deltPosition;
		if (onScrollListener != null) {
			onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// A plain expandable adapter has no floating title.
		if (adapter == null) {
			return;
		}

		// No title while the feature is off or the list is pulled down past the top.
		if (!needHoldGroupTitle || scrollY < 0) {
			if (groupTitleBitmap != null) {
				if (isGroupTitleShown) {
					setGroupTitleShow(false);
				}
			}
			return;
		}

		// Hidden when group 0's row sits exactly at the bottom of the blank area, or when the
		// first row belongs to no group (a negative groupPosition, such as a header row) and rows
		// remain visible.
		int groupPosition = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
		if (groupPosition == 0 && firstVisibleItem - getHeaderViewsCount() == 0
				&& getChildAt(firstVisibleItem) != null
				&& getChildAt(firstVisibleItem).getTop() + scrollY == blankHeaderHeight
				|| (groupPosition < 0 && ((visibleItemCount > 0 && deltPosition == 0) || (visibleItemCount > 1 && deltPosition > 0)))) {
			if (groupTitleBitmap != null) {
				if (isGroupTitleShown) {
					setGroupTitleShow(false);
				}
			}
		} else if (visibleItemCount > 1 && getPositionChild(firstVisibleItem) == -1
				&& getPositionChild(firstVisibleItem + 1) == -1) {
			if (groupTitleBitmap != null) {
				if (isGroupTitleShown) {
					if ((visibleItemCount > 0 && deltPosition == 0) || (visibleItemCount > 1 && deltPosition > 0)) {
						setGroupTitleShow(false);
					}
				}
			}
		} else if (visibleItemCount > 0) {
			if (groupTitleBitmap != null) {
				if (!isGroupTitleShown) {
					setGroupTitleShow(true);
				}
			}
			if (groupPosition != -1) {
				if (lastPosition != groupPosition) {
					lastPosition = groupPosition;
					changeGroupTitle(groupPosition);
				}
			}

			if (groupTitleBitmap != null) {
				View firstView = null;
				// firstVisibleItem already includes deltPosition, so adding it back turns the next
				// group's flat position into an index among the actual children.
				if (groupPosition < adapter.getGroupCount() - 1) {
					firstView = getChildAt(getFlatListPosition(getPackedPositionForGroup(groupPosition + 1)) - firstVisibleItem + deltPosition);
				}
				if (firstView != null) {
					// Gap between the next group's row and the bottom of the blank area. With a
					// 60px title, next row top 140, no scroll and blankHeaderHeight 100, the gap
					// is 40; as it is under 60 and above 0 it becomes -20, drawing the title 20px
					// higher so the next group pushes it up.
					int bottom = firstView.getTop() - getScrollY() - blankHeaderHeight;
					if (bottom < groupTitleBitmap.getHeight()) {
						if (bottom > 0) {
							bottom -= groupTitleBitmap.getHeight();
							if (getScrollY() > 0 && translateY == 0 && bottom != blankHeaderHeight) {
								changeGroupTitle(groupPosition);
							}
							scrollGroupTitle(bottom);
						} else {
							// The next group has passed the top while the title was still shifted,
							// so the bitmap is rebuilt and set back to rest.
							if (translateY != 0) {
								changeGroupTitle(groupPosition);
								scrollGroupTitle(0);
							}
						}
					} else {
						scrollGroupTitle(0);
					}
				} else {
					scrollGroupTitle(0);
				}
			}
		}
	}

	/**
	 * 设置分组标题显示状态
	 *
	 * @param isShown 是否显示 
	 */
	private void setGroupTitleShow(boolean isShown) {
		this.isGroupTitleShown = isShown;
	}

	/**
	 * 获取子选项的位置
	 *
	 * @param position 指定的索引
	 * @return 子选项的索引
	 */
	private int getPositionChild(int position) {
		long packPosition = getExpandableListPosition(position);
		return getPackedPositionChild(packPosition);
	}

	/**
	 * 变动浮动分组标题的位图
	 *
	 * @param groupPosition 分组索引
	 */
	private void changeGroupTitle(int groupPosition) {
		// Group positions at or past the group count leave the bitmap unchanged.
		if (groupPosition < adapter.getGroupCount()) {
			if (onGroupChangedListener != null) {
				// The first build for group 0, before any bitmap exists, does not notify the
				// listener.
				if (groupTitleBitmap != null || groupPosition != 0) {
					onGroupChangedListener.onGroupdChange(this, groupPosition);
				}
			}

			// The previous title view is passed back as the view to reuse; a null result leaves
			// the old bitmap in place.
			groupTitle = adapter.getGroupView(groupPosition, true, groupTitle, this);
			if (groupTitle == null) return;
			ViewUtil.measureViewHeight(groupTitle);
			// The view is laid out at the list's width and its measured height, then its drawing
			// cache is copied into a bitmap and the cache flag restored.
			groupTitle.layout(0, 0, getWidth(), groupTitle.getMeasuredHeight());
			boolean isCache = groupTitle.isDrawingCacheEnabled();
			groupTitle.setDrawingCacheEnabled(true);
			groupTitle.buildDrawingCache();
			groupTitleBitmap = groupTitle.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
			groupTitle.setDrawingCacheEnabled(isCache);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (adapter != null) {
			// Adapter image loading is locked while the finger scrolls or the list flings, and
			// released once it is idle.
			switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					adapter.lockLoadingImageWhenScrolling(getContext());
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					adapter.unLockLoadingImage(getContext());
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					adapter.lockLoadingImageWhenScrolling(getContext());
					break;
			}
		}

		if (onScrollListener != null) {
			onScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void scrollGroupTitle(int y) {
		this.translateY = y;
	}

	public void showProgress() {
		if (progressBar == null) {
			// Created on first use only.
			progressBar = new MyProgressBar(this);
		}

		progressBar.startAnimation();
	}

	public void hideProgress() {
		if (progressBar != null) {
			progressBar.stopAnimation();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (groupTitleBitmap != null) {
			if (isGroupTitleShown) {
				// translateY is zero or negative, so the title sits at the bottom of the blank
				// area or is pushed above it, following the view's own scroll.
				canvas.drawBitmap(groupTitleBitmap, 0, translateY + getScrollY() + blankHeaderHeight, null);
			}
		}

		if (progressBar != null && progressBar.isStart()) {
			progressBar.draw(canvas, 0, getScrollY());
			// Invalidating on every frame keeps the progress animation running until it is
			// stopped.
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (emptyView == null) {
			return;
		}
		// The empty view fills the height left between the blank areas: h 800 with 100 above and
		// 50 below gives 650. A WRAP_CONTENT height is kept.
		if (emptyView.getLayoutParams() == null) {
			emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h - blankHeaderHeight
					- blankFooterHeight));
		} else {
			ViewGroup.LayoutParams localLayoutParams = emptyView.getLayoutParams();
			if (localLayoutParams.height != LayoutParams.WRAP_CONTENT) {
				localLayoutParams.height = h - blankHeaderHeight - blankFooterHeight;
				emptyView.requestLayout();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				inTouch = true;
				moved = false;
				break;
			case MotionEvent.ACTION_UP:
				inTouch = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				inTouch = false;
				break;
		}

		boolean intercepted = true;

		// While the return animation runs every event is intercepted. Otherwise, events the
		// framework would pass on to a child are also fed to onTouchEvent, so the gesture detector
		// sees the whole drag.
		if (mScroller.isFinished()) {
			intercepted = super.onInterceptTouchEvent(ev);
			if (!intercepted) {
				onTouchEvent(ev);
			}
		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Outside listeners see each event first and cannot consume it.
		if (onTouchListeners != null) {
			for (OnTouchListener listener : onTouchListeners) {
				listener.onTouch(this, ev);
			}
		}
		boolean consumed = gestureDetector.onTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				inTouch = true;
				moved = false;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				inTouch = false;
				// A non-zero offset starts the return animation, and the parent may intercept
				// again.
				if (scrollY != 0) {
					onMotionUp((int) scrollY);
					invalidate();
				}
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// consumed is true only when the gesture onScroll applied an elastic offset.
				if (consumed) {
					onMotionMove();
					if (!moved) {
						moved = true;
						// On the first such move the pending tap and long-press callbacks of
						// AbsListView are removed and 5 is written to mTouchMode by reflection; a
						// failure only prints the stack trace.
						try {
							Field field;
							field = AbsListView.class.getDeclaredField("mPendingCheckForTap");
							field.setAccessible(true);
							removeCallbacks((Runnable) field.get(this));
							field = AbsListView.class.getDeclaredField("mPendingCheckForLongPress");
							field.setAccessible(true);
							removeCallbacks((Runnable) field.get(this));
							field = AbsListView.class.getDeclaredField("mTouchMode");
							field.setAccessible(true);
							field.set(this, 5);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}

						// Clears the pressed state of the first pressed child so no row stays
						// highlighted during the pull.
						for (int i = 0, SIZE = getChildCount(); i < SIZE; i++) {
							View view = getChildAt(i);
							if (view.isPressed()) {
								view.setPressed(false);
								break;
							}
						}
					}
				}
		}

		// The framework handles the event only while no offset is applied; otherwise this view
		// consumes it.
		if (scrollY == 0) {
			return super.onTouchEvent(ev);
		}
		return true;
	}

	protected void onMotionUp(int curY) {
		// Animates from curY back to zero over 400 ms; a pull of -90 runs -90 to 0.
		mScroller.startScroll(0, curY, 0, -curY, 400);
	}

	protected void onMotionMove() {

	}

	@Override
	public void computeScroll() {
		// Each frame copies the scroller's position into scrollY and applies it; postInvalidate
		// asks for the next frame until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			scrollY = mScroller.getCurrY();
			onOverScrolled(0, (int) scrollY, false, false);
			postInvalidate();
		}
	}

	@Override
	public void addHeaderView(View v) {
		addHeaderView(v, null, false);
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		// The empty view is kept as the last header: when shown it is removed, the new header
		// added, then it is added back.
		if (v != emptyView) {
			boolean isAdded = false;
			if (emptyView != null && isEmptyViewShown) {
				removeHeaderView(emptyView);
				isAdded = true;
			}

			super.addHeaderView(v, data, isSelectable);

			if (isAdded) {
				super.addHeaderView(emptyView, data, isSelectable);
			}
		} else {
			super.addHeaderView(v, data, isSelectable);
		}
	}

	@Override
	public void addFooterView(View v) {
		addFooterView(v, null, false);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// distanceY is positive when the finger moves up. When all rows fit, both flags are true
		// and the offset moves freely either way.
		boolean atTop = isAtTop();
		boolean atBottom = isAtBottom();

		if (atTop && atBottom) {
			scrollY += distanceY / SPEED;
		} else if (atTop && distanceY < 0 || scrollY < 0) {
			scrollY += distanceY / SPEED;

			if (scrollY > 0) {
				scrollY = 0;
			}
		} else if (atBottom && distanceY > 0 || scrollY > 0) {
			scrollY += distanceY / SPEED;

			if (scrollY < 0) {
				scrollY = 0;
			}
		} else {
			// Neither end is reached, so the list scrolls normally.
			return false;
		}

		mScroller.abortAnimation();
		onOverScrolled(0, (int) scrollY, false, false);
		// Within 3px of rest the parent may still intercept the gesture.
		if (Math.abs(scrollY) <= 3) {
			return true;
		}
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// A new touch stops the return animation, so the finger catches the content where it is.
		mScroller.abortAnimation();
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	/**
	 * 顶部是否处于滚动顶点
	 *
	 * @return 处于位置顶点，返回true，否则false
	 */
	protected final boolean isAtTop() {
		// True when row 0 is the first child and its top is not above the top padding; false with
		// no children.
		return getChildCount() > 0 && getFirstVisiblePosition() == 0 && getChildAt(0).getTop() - getPaddingTop() >= 0;
	}

	/**
	 * 底部是否处于滚动顶点
	 *
	 * @return 处于位置顶点，返回true，否则false
	 */
	protected final boolean isAtBottom() {
		return getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() <= getHeight();
	}

	@Override
	public final void setSelectedGroup(int groupPosition) {
		int position = getFlatListPosition(getPackedPositionForGroup(groupPosition));
		// Places the group row just below the blank header area.
		setSelectionFromTop(position, blankHeaderHeight);
	}

	public boolean setSelectedChild(int groupPosition, int childPosition, boolean shouldExpandGroup) {
		int offsetTop = blankHeaderHeight;
		// The child is placed below the floating title so it is not covered. A child of a
		// collapsed group is found only when shouldExpandGroup expands it first.
		if (groupTitle != null) {
			offsetTop += groupTitle.getHeight();
		}
		if (shouldExpandGroup) {
			expandGroup(groupPosition);
		}
		int position = getFlatListPosition(getPackedPositionForChild(groupPosition, childPosition));
		setSelectionFromTop(position, offsetTop);

		// False when the child has no flat position, such as a child of a collapsed group.
		return position != -1;
	}

	@Override
	public final int getBlankHeaderHeight() {
		return blankHeaderHeight;
	}

	@Override
	public final void setBlankHeaderHeight(int height) {
		blankHeaderHeight = height;
		blankHeader.setPadding(0, height, 0, -getDividerHeight());

		if (height > 0 && !isBlankHeaderAdded) {
			List<FixedViewInfo> headers = null;
			if (getHeaderViewsCount() > 0) {
				headers = getHeaderViewInfos();
			}

			if (headers != null) {
				for (FixedViewInfo header : headers) {
					removeHeaderView(header.view);
				}
			}

			addHeaderView(blankHeader);

			if (headers != null) {
				for (FixedViewInfo header : headers) {
					addHeaderView(header.view);
				}
			}
		}

		// Re-runs the list scroll logic so the floating title is placed for the new blank height.
		onScroll(this, getFirstVisiblePosition(), getChildCount(), getCount());
	}

	@SuppressWarnings("unchecked")
	protected List<FixedViewInfo> getHeaderViewInfos() {
		try {
			// Reads mHeaderViewInfos by reflection; any failure prints the stack trace and returns
			// null.
			Field field = getClass().getDeclaredField("mHeaderViewInfos");
			field.setAccessible(true);
			return (List<FixedViewInfo>) field.get(this);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	@Override
	public final int getBlankFooterHeight() {
		return blankFooterHeight;
	}

	@Override
	public final void setBlankFooterHeight(int height) {
		blankFooterHeight = height;

		// The footer is created and added on the first call only; later calls just change its top
		// padding.
		if (blankFooter == null) {
			blankFooter = new FrameLayout(getContext());
			addFooterView(blankFooter);
		}

		blankFooter.setPadding(0, height, 0, 0);
	}

	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		// At rest the header and footer hooks are reset to zero height.
		if (scrollY == 0) {
			setHeaderHeight(0);
			setFooterHeight(0);
		} else if (scrollY < 0 && setHeaderHeight(-scrollY) || scrollY > 0 && setFooterHeight(scrollY)) {
			super.onOverScrolled(scrollX, 0, clampedX, clampedY);
			return;
		}

		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	/**
	 * Returning true means the subclass shows the pull as header height instead of scrolling the
	 * view.
	 */
	protected boolean setHeaderHeight(int height) {
		return false;
	}

	protected boolean setFooterHeight(int height) {
		return false;
	}

	/**
	 * 数据变动监听器
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Resetting forces the title bitmap to be rebuilt on the next scroll.
			lastPosition = -1;
			if (adapter != null) {
				if (!adapter.isEmpty()) {
					getHeaderViewsCount();
					adapter.unLockLoadingImage(getContext());
					hideEmptyView();
					return;
				}
			} else if (getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
				hideEmptyView();
				return;
			}

			// Empty data shows the empty view and hides the floating title.
			showEmptyView();

			if (groupTitleBitmap != null) {
				if (isGroupTitleShown) {
					setGroupTitleShow(false);
				}
			}
		}
	};

	/**
	 * 显示空视图
	 */
	private void showEmptyView() {
		if (emptyView != null && !isEmptyViewShown) {
			isEmptyViewShown = true;
			if (emptyView.getLayoutParams() == null) {
				// Before layout the height is zero, so sizing waits in a pre-draw listener until a
				// height exists; returning false skips that one draw so the new size is laid out
				// first.
				if (getHeight() == 0) {
					getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							int h = getHeight();
							if (h == 0) {
								return true;
							}
							getViewTreeObserver().removeOnPreDrawListener(this);
							emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h - blankHeaderHeight
									- blankFooterHeight));
							return false;
						}
					});
				} else {
					emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
							getHeight() - blankHeaderHeight - blankFooterHeight));
				}
			}
			// Added as a header, which places it after every header added before it.
			addHeaderView(emptyView);
		}
	}

	/**
	 * 隐藏空视图
	 */
	private void hideEmptyView() {
		if (emptyView != null && isEmptyViewShown) {
			// The flag is cleared only if the view was actually removed.
			if (removeHeaderView(emptyView)) {
				isEmptyViewShown = false;
			}
		}
	}

	public void setEmptyView(View emptyView) {
		// A view with no parent, or one inside this list, is shown as a header; a view attached
		// elsewhere goes to the framework's setEmptyView.
		if (emptyView == null || emptyView.getParent() == null || emptyView.getParent() == this) {
			if (this.emptyView != emptyView) {
				hideEmptyView();
				this.emptyView = emptyView;

				// With no adapter at all the list counts as empty.
				if (adapter != null ? adapter.isEmpty() : getExpandableListAdapter() == null || getExpandableListAdapter().isEmpty()) {
					showEmptyView();
				}
			}
		} else {
			super.setEmptyView(emptyView);
		}
	}

	public View getEmptyView() {
		return emptyView;
	}

	public void setOnGroupChangedListener(OnGroupChangedListener l) {
		this.onGroupChangedListener = l;
	}

	@Override
	public void addOnTouchListener(OnTouchListener l) {
		if (onTouchListeners == null) {
			// A HashSet, so adding the same listener twice has no effect and call order is not
			// kept.
			onTouchListeners = new HashSet<OnTouchListener>();
		}

		onTouchListeners.add(l);
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Called from changeGroupTitle when the floating title switches to another group.
	 */
	public interface OnGroupChangedListener {
		public void onGroupdChange(ZmOverScrollExpandableListView parent, int groupPosition);
	}
}
