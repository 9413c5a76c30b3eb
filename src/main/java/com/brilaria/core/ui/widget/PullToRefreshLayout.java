package com.brilaria.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaria.ui.widget.Pullable;
import com.garlefen.mobile.trader.R;

/**
 * 下拉刷新布局: 刷新头在上, 内容 (实现 Pullable 的控件) 在下.
 * The head is the child with id head_view, or jcbiz_refresh_head inflated when the layout has none;
 * the content is the first other child.
 */
public class PullToRefreshLayout extends RelativeLayout {
	public static final int INIT = 0;
	public static final int RELEASE_TO_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	/** refreshFinish results; any other value ends the refresh without showing a result. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	private int state = INIT;
	private OnRefreshListener mListener;
	/** How far the content is pulled down, in pixels. */
	private float pullDownY = 0;
	private float lastY;
	/** 0 while one finger moves; -1 for the move after a second finger went down or up. */
	private int mEvents;
	private View refreshView, pullView, refreshingView, stateImageView, pullableView;
	private TextView stateTextView;
	private Animation rotateAnimation, refreshingAnimation;

	/** Moves the head back: to its full height while refreshing, otherwise out of sight. */
	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			float target = state == REFRESHING ? refreshView.getMeasuredHeight() : 0;
			if (pullDownY > target) {
				pullDownY = Math.max(target, pullDownY - Math.max(8, (pullDownY - target) / 3));
				requestLayout();
				postDelayed(this, 10);
			} else if (state == DONE) {
				changeState(INIT);
			}
		}
	};

	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			changeState(DONE);
			hide();
		}
	};

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		refreshView = findViewById(R.id.head_view);
		if (refreshView == null) {
			refreshView = LayoutInflater.from(getContext()).inflate(R.layout.jcbiz_refresh_head, this, false);
			addView(refreshView, 0);
		}
		for (int i = 0; i < getChildCount() && pullableView == null; i++) {
			if (getChildAt(i) != refreshView) {
				pullableView = getChildAt(i);
			}
		}
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		stateImageView = refreshView.findViewById(R.id.state_iv);
		stateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		changeState(INIT);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public int getState() {
		return state;
	}

	/**
	 * Ends a running refresh: 0 shows success and 1 failure for a second, then the head goes back;
	 * any other result sends it back at once.
	 */
	public void refreshFinish(int refreshResult) {
		if (state != REFRESHING) {
			return;
		}
		refreshingView.clearAnimation();
		refreshingView.setVisibility(View.GONE);
		if (refreshResult == SUCCEED || refreshResult == FAIL) {
			stateImageView.setVisibility(View.VISIBLE);
			stateImageView.setBackgroundResource(refreshResult == SUCCEED ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
			stateTextView.setText(refreshResult == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
			postDelayed(finishTask, 1000);
		} else {
			finishTask.run();
		}
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			stateImageView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.GONE);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			stateTextView.setText(R.string.pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			pullView.startAnimation(rotateAnimation);
			stateTextView.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			stateTextView.setText(R.string.refreshing);
			break;
		}
	}

	private void hide() {
		removeCallbacks(hideTask);
		post(hideTask);
	}

	private boolean canPullDown() {
		return pullableView instanceof Pullable && ((Pullable) pullableView).canPullDown();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(hideTask);
			if (state == DONE) {
				changeState(INIT);
			}
			lastY = ev.getY();
			mEvents = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mEvents = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mEvents == 0 && state != REFRESHING && (pullDownY > 0 || canPullDown())) {
				// The head follows half the finger's way.
				pullDownY = Math.max(0, pullDownY + (ev.getY() - lastY) / 2);
				requestLayout();
				float refreshDist = refreshView.getMeasuredHeight();
				if (state == INIT && pullDownY >= refreshDist) {
					changeState(RELEASE_TO_REFRESH);
				} else if (state == RELEASE_TO_REFRESH && pullDownY < refreshDist) {
					changeState(INIT);
				}
				if (pullDownY > 0) {
					// The content must not scroll or take a click while the head is pulled out.
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			} else {
				mEvents = 0;
			}
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			}
			hide();
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int y = (int) pullDownY;
		refreshView.layout(0, y - refreshView.getMeasuredHeight(), refreshView.getMeasuredWidth(), y);
		if (pullableView != null) {
			pullableView.layout(0, y, pullableView.getMeasuredWidth(), y + pullableView.getMeasuredHeight());
		}
	}
}
