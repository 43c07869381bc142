package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.LinkedList;

/**
 * A list that lays its items out from left to right and scrolls sideways: the base of the slide
 * strip. Only the items on screen are views; an item scrolled out is handed back to the adapter as
 * the convert view of the next one. Positions and hit tests work like those of a ListView, with
 * left offsets in place of top offsets.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;

	/** Adapter position of the first child and the left edge of that child, in view coordinates. */
	private int mFirstPosition = 0;
	private int mFirstLeft = 0;

	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Rect mTouchFrame = new Rect();

	private OverScroller mScroller = null;
	private VelocityTracker mVelocityTracker = null;
	private int mTouchSlop = 0;
	private int mMinFlingVelocity = 0;
	private int mMaxFlingVelocity = 0;
	private int mLastMotionX = 0;
	private int mDownX = 0;
	private boolean mbDragging = false;
	private int mLastFlingX = 0;

	/**
	 * onChanged keeps the scroll position, and layoutChildren clamps it if the list got shorter.
	 * onInvalidated starts again at the first item.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstLeft = 0;
			requestLayout();
		}
	};

	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			// Each frame applies only the distance moved since the last frame and posts itself
			// again until the scroller stops.
			if (mScroller.computeScrollOffset()) {
				int x = mScroller.getCurrX();
				onScroll(x - mLastFlingX);
				mLastFlingX = x;
				post(this);
			}
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		mScroller = new OverScroller(context);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);

		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);

		// Views made by the old adapter are dropped from the pool, so the new adapter never
		// receives them as convert views.
		mFirstPosition = 0;
		mFirstLeft = 0;
		mRecycled.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public int getCount() {
		return mAdapter != null ? mAdapter.getCount() : 0;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Shows the item at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		setSelectionFromLeft(position, 0);
	}

	/**
	 * Shows the item with its left edge x pixels from the left of the list; the items before it
	 * fill the space on its left.
	 */
	public void setSelectionFromLeft(int position, int x) {
		if (mAdapter == null || position < 0)
			return;
		// A running fling would otherwise move the row away from the requested position.
		mScroller.forceFinished(true);
		mFirstPosition = position;
		// A position past the end is clamped in layoutChildren.
		mFirstLeft = getPaddingLeft() + x;
		requestLayout();
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirstPosition;
	}

	/**
	 * -1 less than the first position while the list shows no item.
	 */
	@Override
	public int getLastVisiblePosition() {
		return mFirstPosition + getChildCount() - 1;
	}

	/**
	 * The adapter position of the item under the point (view coordinates), or -1.
	 */
	public int pointToPosition(int x, int y) {
		// Children are searched from the last one, so where two overlap, the one drawn on top
		// wins.
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(mTouchFrame);
				// the height of the list counts, so a point above or below an item still finds it
				mTouchFrame.top = 0;
				mTouchFrame.bottom = Math.max(mTouchFrame.bottom, getHeight());
				if (mTouchFrame.contains(x, y))
					return mFirstPosition + i;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * Scrolls the items by dx pixels: a positive dx brings later items in from the right. The
	 * list stops at its first and last item.
	 */
	public void onScroll(int dx) {
		if (dx == 0 || getChildCount() == 0)
			return;
		// mFirstLeft moves against dx. layoutChildren then adds, drops and clamps the items around
		// it.
		mFirstLeft -= dx;
		layoutChildren();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			// without a fixed height the list is as high as its first item
			View child = obtainView(0);
			if (child != null) {
				measureChild(child);
				int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
				if (heightMode == MeasureSpec.AT_MOST)
					height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
				// The measured view goes into the pool, so the first layout reuses it for an item.
				mRecycled.add(child);
				setMeasuredDimension(getMeasuredWidth(), height);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		layoutChildren();
	}

	/**
	 * Lays the items out again from the first position and its left edge: fills to the left of
	 * the first item and then to the right edge, and keeps the row between its two ends.
	 */
	private void layoutChildren() {
		// all views go back to the pool; fill takes them again as convert views
		for (int i = 0; i < getChildCount(); i++)
			mRecycled.add(getChildAt(i));
		removeAllViewsInLayout();

		int count = getCount();
		if (count == 0 || getWidth() == 0) {
			mFirstPosition = 0;
			return;
		}
		if (mFirstPosition >= count) {
			// If the list got shorter than the first position, the last item is placed at the left
			// edge. The clamping below then pulls it to the right edge.
			mFirstPosition = count - 1;
			mFirstLeft = getPaddingLeft();
		}

		int leftEdge = getPaddingLeft();
		int rightEdge = getWidth() - getPaddingRight();

		fill(mFirstPosition, mFirstLeft, rightEdge);

		// the space left of the first item is filled with the items before it
		while (mFirstPosition > 0 && getChildAt(0).getLeft() > leftEdge) {
			View child = addItem(mFirstPosition - 1, 0);
			// The new view was inserted at index 0, so the old first item is now at index 1 and
			// the new one ends where it begins.
			int childRight = getChildAt(1).getLeft();
			child.layout(childRight - child.getMeasuredWidth(), child.getTop(), childRight, child.getBottom());
			mFirstPosition--;
		}

		// the first item never starts right of the left edge
		int shift = 0;
		if (getChildAt(0).getLeft() > leftEdge)
			shift = leftEdge - getChildAt(0).getLeft();
		// the last item never ends left of the right edge while items are out on the left
		View last = getChildAt(getChildCount() - 1);
		// Example: right edge 500 and last item ending at 440 give room = 60. If item 0 is first
		// and starts at -20, hidden = 20 and the row moves 20 right. If earlier items exist, it
		// moves the full 60 and they fill in from the left.
		if (mFirstPosition + getChildCount() == count && last.getRight() < rightEdge) {
			int room = rightEdge - last.getRight();
			int hidden = leftEdge - getChildAt(0).getLeft();
			if (mFirstPosition > 0 || hidden > 0)
				shift = Math.max(shift, Math.min(room, mFirstPosition > 0 ? room : hidden));
		}
		if (shift != 0) {
			for (int i = 0; i < getChildCount(); i++)
				getChildAt(i).offsetLeftAndRight(shift);
			// the shift may open room on either side
			fill(mFirstPosition + getChildCount(), getChildAt(getChildCount() - 1).getRight(), rightEdge);
			while (mFirstPosition > 0 && getChildAt(0).getLeft() > leftEdge) {
				View child = addItem(mFirstPosition - 1, 0);
				int childRight = getChildAt(1).getLeft();
				child.layout(childRight - child.getMeasuredWidth(), child.getTop(), childRight, child.getBottom());
				mFirstPosition--;
			}
			// with every item on screen the row starts at the left edge
			if (getChildAt(0).getLeft() > leftEdge) {
				int back = leftEdge - getChildAt(0).getLeft();
				for (int i = 0; i < getChildCount(); i++)
					getChildAt(i).offsetLeftAndRight(back);
			}
		}

		// items scrolled out on the left are dropped
		while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge) {
			mRecycled.add(getChildAt(0));
			removeViewsInLayout(0, 1);
			mFirstPosition++;
		}
		mFirstLeft = getChildAt(0).getLeft();
		// Pooled views are not kept past this layout.
		mRecycled.clear();
	}

	/**
	 * Adds the items from position on, starting at x, until the right edge is reached.
	 */
	private void fill(int position, int x, int rightEdge) {
		int count = getCount();
		// At least one item is added even when x already lies past the right edge.
		while (position < count && (getChildCount() == 0 || x < rightEdge)) {
			View child = addItem(position, getChildCount());
			child.layout(x, child.getTop(), x + child.getMeasuredWidth(), child.getBottom());
			x += child.getMeasuredWidth();
			position++;
		}
	}

	private View addItem(int position, int index) {
		View child = obtainView(position);
		LayoutParams params = child.getLayoutParams();
		if (params == null)
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		addViewInLayout(child, index, params, true);
		measureChild(child);
		int top = getPaddingTop();
		// The item is placed at x = 0 for now; its callers move it to its real left edge and keep
		// this top.
		child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
		return child;
	}

	private View obtainView(int position) {
		View convertView = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
		// Only called with an adapter set, since getCount() is 0 without one and no caller gets
		// this far then.
		View child = mAdapter.getView(position, convertView, this);
		// an adapter that can't make a view gets an empty one in its place
		return child != null ? child : new View(getContext());
	}

	private void measureChild(View child) {
		LayoutParams params = child.getLayoutParams();
		int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		int heightSpec;
		// A fixed height wins. MATCH_PARENT, or no params, takes the inner height of the list;
		// anything else measures unbounded. The width is exact only when it is fixed.
		if (params != null && params.height > 0)
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		else if (height > 0 && (params == null || params.height == LayoutParams.MATCH_PARENT))
			heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		else
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = (params != null && params.width > 0)
				? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * A drag beyond the touch slop scrolls the row; a quick release flings it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);

		int x = (int)ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			removeCallbacks(mFlingRunnable);
			mDownX = x;
			mLastMotionX = x;
			mbDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Movement within the touch slop stays a tap. Once the slop is passed, the drag also
			// scrolls by the movement made inside the slop.
			if (!mbDragging && Math.abs(x - mDownX) > mTouchSlop)
				mbDragging = true;
			if (mbDragging) {
				// Dragging left makes x smaller and dx positive, which brings later items in from
				// the right.
				onScroll(mLastMotionX - x);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mbDragging) {
				// The velocity is in pixels per second, capped at the system maximum.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocity = (int)mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinFlingVelocity) {
					mLastFlingX = 0;
					// The fling starts at 0 with the velocity negated, so it keeps moving the way
					// the drag went. mLastFlingX starts at 0 to match.
					mScroller.fling(0, 0, -velocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
					post(mFlingRunnable);
				}
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			// Falling through from ACTION_UP releases the velocity tracker for both gestures.
			mbDragging = false;
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Without this the fling runnable would keep posting itself after the view is gone.
		removeCallbacks(mFlingRunnable);
		super.onDetachedFromWindow();
	}
}
