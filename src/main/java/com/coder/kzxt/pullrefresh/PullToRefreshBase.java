package com.coder.kzxt.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/** A view that wraps a scrolling view: pulled down at its top it refreshes, pulled up at its end it loads more. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Which pulls the view answers; DISABLED answers none. */
	public enum Mode {
		DISABLED
	}

	private static final int PULL_DISTANCE = 60;
	protected T mRefreshableView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mLoading = false;
	private float mDownY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the wrapped view shows its first item at the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the wrapped view shows its last item. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public final void setMode(Mode mode) {
		if (mode == Mode.DISABLED) {
			mPullRefreshEnabled = false;
			mPullLoadEnabled = false;
			mScrollLoadEnabled = false;
		}
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
	}

	public void onPullDownRefreshComplete() {
		mLoading = false;
	}

	public void onPullUpRefreshComplete() {
		mLoading = false;
	}

	/** Refreshes as if the user had pulled down, after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				pullDown();
			}
		}, delayMillis);
	}

	protected void pullDown() {
		if (mPullRefreshEnabled && !mLoading && mRefreshListener != null) {
			mLoading = true;
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/** Loads the next page, when loading is enabled and there is more. */
	protected void pullUp() {
		if ((mPullLoadEnabled || mScrollLoadEnabled) && mHasMoreData && !mLoading && mRefreshListener != null) {
			mLoading = true;
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - mDownY;
			if (dy > PULL_DISTANCE && isReadyForPullDown()) {
				pullDown();
			} else if (dy < -PULL_DISTANCE && isReadyForPullUp()) {
				pullUp();
			}
		}
		return false;
	}
}
