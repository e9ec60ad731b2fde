package com.garvavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around one scrolling view (give it height 0 and weight 1). Dragging down while
 * that view is at its top opens a header and, once released far enough, calls the header listener;
 * dragging up while it is at its bottom does the same with a footer and the footer listener.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;
	private TextView mHeader;
	private TextView mFooter;
	private View mContent;
	private int mTouchSlop;
	private int mThreshold;
	private int mDownY;
	private int mMode = NONE;
	private int mPull;
	private boolean mRefreshing;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mContent = getChildAt(0);
		mHeader = addBar(0);
		mFooter = addBar(-1);
	}

	private TextView addBar(int index) {
		TextView bar = new TextView(getContext());
		bar.setGravity(Gravity.CENTER);
		addView(bar, index, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		return bar;
	}

	private void setBar(TextView bar, int height, String text) {
		mPull = Math.max(0, Math.min(height, mThreshold * 2));
		bar.getLayoutParams().height = mPull;
		bar.setText(text);
		bar.requestLayout();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = (int) e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			startPull((int) e.getY() - mDownY);
		}
		return mMode != NONE;
	}

	private void startPull(int dy) {
		if (mMode != NONE || mRefreshing) {
			return;
		}
		if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !mContent.canScrollVertically(-1)) {
			mMode = PULL_DOWN;
		} else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !mContent.canScrollVertically(1)) {
			mMode = PULL_UP;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int dy = (int) e.getY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = (int) e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(dy);
			if (mMode == PULL_DOWN) {
				setBar(mHeader, dy / 2, dy / 2 >= mThreshold ? "松开刷新" : "下拉刷新");
			} else if (mMode == PULL_UP) {
				setBar(mFooter, -dy / 2, -dy / 2 >= mThreshold ? "松开加载" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = mMode;
			mMode = NONE;
			if (mode == NONE) {
				break;
			}
			TextView bar = mode == PULL_DOWN ? mHeader : mFooter;
			if (mPull < mThreshold || e.getAction() == MotionEvent.ACTION_CANCEL) {
				setBar(bar, 0, "");
			} else if (mode == PULL_DOWN) {
				mRefreshing = true;
				setBar(bar, mThreshold, "正在刷新...");
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else {
				mRefreshing = true;
				setBar(bar, mThreshold, "正在加载...");
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
			break;
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		reset(mHeader);
	}

	public void onFooterRefreshComplete() {
		reset(mFooter);
	}

	private void reset(TextView bar) {
		mRefreshing = false;
		setBar(bar, 0, "");
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
