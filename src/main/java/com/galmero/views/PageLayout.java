/*
 * Lays children out as full-size pages in one horizontal row and moves between them by scrolling
 * this view itself. onMeasure sizes each child to the layout and stores its left edge in
 * SlideGroupParams for onLayout. onInterceptTouchEvent decides when a horizontal drag begins,
 * onTouchEvent follows the finger and on release picks a page by fling speed or drag distance, and
 * setPage animates there with a Scroller that computeScroll advances each frame, also firing the
 * onScrollStart and onScrollEnd hooks.
 */
package com.galmero.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class PageLayout extends ViewGroup {
	private static final String TAG = "PageLayout";
	private int currentPage;
	private int totalPage;
	/**
	 * Carries each child's computed position; the generate and check methods make children hold
	 * this type, since measure and layout cast to it.
	 */
	public static class SlideGroupParams extends MarginLayoutParams {
		public int left = 0;
		public int top = 0;
		public SlideGroupParams(int width, int height) {
			super(width, height);
		}
		public SlideGroupParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
		public SlideGroupParams(LayoutParams source) {
			super(source);
		}
	}
	int pageWidth;
	int pageHeight;
	int totalWidth;
	float lastMotionDownX;
	float lastFocusX;
	VelocityTracker velocityTracker;
	boolean scrolling = false;
	private Scroller mScroller;
	private int touchSlop;
	public OnPageChangerListener onPageChangerListener;
	private boolean userScrollEnable = true;
	int measurePageIndex = 0;
	boolean isDragAutoScroll = false;
	boolean isBeingDragged = false;
	public PageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mScroller = new Scroller(getContext(), new ScrollInterpolator());
		touchSlop = ViewConfiguration.getTouchSlop();
	}
	public PageLayout(Context context) {
		this(context, null);
	}
	public PageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/**
	 * Quintic ease-out, f(t) = (t-1)^5 + 1: f(0)=0, f(1)=1 and f(0.5)=0.96875, so most of the
	 * distance is covered early and the motion slows into the target.
	 */
	private static class ScrollInterpolator implements Interpolator {
		public ScrollInterpolator() {
		}
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	}
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		pageWidth = MeasureSpec.getSize(widthMeasureSpec);
		pageHeight = MeasureSpec.getSize(heightMeasureSpec);
		totalPage = getChildCount();
		for (int i = 0; i < totalPage; i++) {
			View page = getChildAt(i);
			// Ids and tags are reassigned on every measure pass, so after children are reordered
			// they follow the new index.
			page.setId(i);
			page.setTag(page.getClass().getName());
			SlideGroupParams lp = (SlideGroupParams) page.getLayoutParams();
			lp.width = pageWidth;
			lp.height = pageHeight;
			page.setLayoutParams(lp);
			measureChild(page, widthMeasureSpec, heightMeasureSpec);
			measurePageIndex = i;
			// Pages sit side by side: with pageWidth 1080, child 2 gets left 2160, and page n is
			// shown when scrollX equals n*pageWidth.
			lp.left = pageWidth * i;
		}
		totalWidth = totalPage * pageWidth;
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(pageHeight, heightMeasureSpec));
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			final int cWidth = child.getMeasuredWidth();
			final int cHeight = child.getMeasuredHeight();
			SlideGroupParams lp = (SlideGroupParams) child.getLayoutParams();
			child.layout(lp.left, lp.top, lp.left + cWidth, lp.top + cHeight);
		}
	}
	void notifyPageChanged(int page) {
		// Accepts 0 through totalPage inclusive; the listener fires only when the page actually
		// changes.
		if (page < 0 || page > totalPage) {
			throw new IndexOutOfBoundsException("page " + page + " > " + totalPage);
		}
		if (page != currentPage) {
			this.currentPage = page;
			if (null != onPageChangerListener) {
				onPageChangerListener.onPageChange(currentPage);
			}
		}
	}
	public int getTotalPage() {
		return totalPage;
	}
	public int getCurrentPage() {
		return currentPage;
	}
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new SlideGroupParams(getContext(), attrs);
	}
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new SlideGroupParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}
	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new SlideGroupParams(p);
	}
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof SlideGroupParams;
	}
	public static interface OnPageChangerListener {
		void onPageChange(int currentPosition);
	}
	public void setOnPageChangerListener(OnPageChangerListener onPageChangerListener) {
		this.onPageChangerListener = onPageChangerListener;
	}
	protected void onScrollStart() {
	};
	protected void onScrollEnd() {
	};
	private VelocityTracker initAndResetVelocityTracker() {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.clear();
		return velocityTracker;
	}
	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = null;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!userScrollEnable) {
			return super.onInterceptTouchEvent(ev);
		}
		final int action = ev.getActionMasked();
		// A move while already dragging, or while the Scroller is still running, skips the switch
		// and is intercepted at once, so a finger can catch a page mid-animation.
		if ((!isBeingDragged && mScroller.isFinished()) || action != MotionEvent.ACTION_MOVE) {
			if (isBeingDragged && action == MotionEvent.ACTION_MOVE) {
				return true;
			}
			switch (action) {
				case MotionEvent.ACTION_MOVE: {
					final float x = ev.getX();
					final float xDiff = lastMotionDownX - x;
					// Dragging starts only once horizontal travel from the down point exceeds the
					// system touch slop; the parent is then told not to steal the gesture.
					if (!isBeingDragged && Math.abs(xDiff) > touchSlop) {
						final ViewParent parent = getParent();
						if (parent != null) {
							parent.requestDisallowInterceptTouchEvent(true);
						}
						isBeingDragged = true;
					}
					if (isBeingDragged) {
						velocityTracker = initAndResetVelocityTracker();
						velocityTracker.addMovement(ev);
					}
					break;
				}
				case MotionEvent.ACTION_DOWN: {
					isBeingDragged = false;
					velocityTracker = initAndResetVelocityTracker();
					// onTouchEvent reads these down positions but does not set them itself.
					lastMotionDownX = ev.getX();
					lastFocusX = ev.getX();
					break;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					recycleVelocityTracker();
					isBeingDragged = false;
					break;
			}
			return isBeingDragged;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its x into scrollX and requests another
		// frame; onScrollStart fires on the first running frame and onScrollEnd once, on the first
		// frame after it finishes.
		if (computeScrollOffset()) {
			scrollTo();
			postInvalidate();
			if (!scrolling) {
				onScrollStart();
			}
			scrolling = true;
		} else {
			isDragAutoScroll = false;
			if (scrolling) {
				onScrollEnd();
			}
			scrolling = false;
		}
	}
	public void setUserScrollEnable(boolean userScrollEnable) {
		this.userScrollEnable = userScrollEnable;
	}
	public boolean isUserScrollEnable() {
		return userScrollEnable;
	}
	public void setPage(int page, boolean smooth) {
		setPage(page, 0, smooth);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!userScrollEnable) {
			return super.onInterceptTouchEvent(ev);
		}
		final int action = ev.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				final float x = ev.getX();
				velocityTracker.addMovement(ev);
				if (!isBeingDragged && Math.abs(x - lastMotionDownX) > touchSlop) {
					isBeingDragged = true;
					final ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}
				if (isBeingDragged) {
					// Content follows the finger: moving from x 500 to 480 gives delta 20, raising
					// scrollX by 20 and revealing more of the next page.
					final int delta = (int) (((int) lastFocusX - x));
					scrollBy(delta);
				}
				lastFocusX = x;
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				velocityTracker = initAndResetVelocityTracker();
				// Touching during an animation stops the page where it is, so the drag continues
				// from there.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				boolean isFling = false;
				isBeingDragged = false;
				velocityTracker.addMovement(ev);
				// Velocity is in pixels per second; above 1500 either way counts as a fling, with
				// direction taken from the up position versus the down position rather than from
				// the velocity's sign.
				velocityTracker.computeCurrentVelocity(1000);
				final int xVelocity = (int) velocityTracker.getXVelocity();
				if (Math.abs(xVelocity) > 1500) {
					if (lastMotionDownX > ev.getX()) {
						nextPage(xVelocity);
					} else {
						prevPage(xVelocity);
					}
					isFling = true;
				}
				if (!isFling) {
					float scrollXLeft = lastMotionDownX - ev.getX();
					float scrollXRight = ev.getX() - lastMotionDownX;
					// Otherwise a drag beyond half a page commits to the neighbour (with pageWidth
					// 1080, more than 540 px); anything less springs back to the current page.
					if (scrollXLeft > pageWidth / 2) {
						nextPage();
					} else if (scrollXRight > pageWidth / 2) {
						prevPage();
					} else {
						setPage(getCurrentPage(), 0, true);
					}
				}
				recycleVelocityTracker();
				break;
			}
		}
		return true;
	}
	public void prevPage() {
		prevPage(0);
	}
	public void nextPage() {
		nextPage(0);
	}
	private void prevPage(float velocity) {
		// Clamped to the valid range, so at either end the call re-targets the current page and
		// snaps back.
		int prevPage = currentPage > 0 ? currentPage - 1 : currentPage;
		setPage(prevPage, velocity, true);
	}
	private void nextPage(float velocity) {
		int nextPage = currentPage < totalPage - 1 ? currentPage + 1 : currentPage;
		setPage(nextPage, velocity, true);
	}
	private void setPage(int page, float velocity, boolean smooth) {
		notifyPageChanged(page);
		// Distance from the current scroll to the page's left edge, e.g. page 1 at pageWidth 1080
		// from scrollX 300 gives 780.
		int delta = page * pageWidth - getScrollX();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Duration in ms: with a velocity, four times the time to cover delta at that speed (780
		// px at 2000 px/s gives 390*4 = 1560); smooth without velocity, one ms per pixel (780);
		// not smooth, 0, which jumps.
		int durationX = smooth ? velocity != 0 ? Math.round(Math.abs(delta / velocity) * 1000) * 4 : Math.abs(delta) : 0;
		mScroller.startScroll(getScrollX(), 0, delta, 0, durationX);
		postInvalidate();
	}
	private boolean computeScrollOffset() {
		return mScroller.computeScrollOffset();
	}
	private void scrollBy(int x) {
		scrollBy(x, 0);
	}
	private void scrollTo() {
		scrollTo(mScroller.getCurrX(), 0);
	}
}
