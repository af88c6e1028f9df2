/*
 * ListView with a pull-to-refresh header row made of a loading view and a label, kept off screen
 * by a negative top padding equal to the header's measured height. Once setOnRefreshListener
 * enables it, onTouchEvent runs a state machine: a downward drag from the top moves FINISH to
 * PULL, pulling far enough moves to RELEASE, and lifting the finger there moves to LOADING and
 * calls the listener. updateHeader turns each state into padding, label and animation, and
 * subclasses replace it. onScroll keeps firstVisibleItem current, so drags only start tracking at
 * the top of the list.
 */
package com.caltezo.core.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 继承自ListView的下拉刷新
 */
public class PullRefreshListView extends ListView implements OnScrollListener {
	protected LinearLayout headerLayout;
	protected LottieAnimationView loadingView;
	protected TextView labelView;
	protected int headerHeight;

	/**
	 * Default texts shown until the label setters replace them. The setters only store the new
	 * text, which appears at the next updateHeader call.
	 */
	protected String pullLabel = "下拉刷新";
	protected String releaseLabel = "松开刷新";
	protected String refreshingLabel = "正在刷新";

	public void setPullImage(int image) {
		loadingView.setImageResource(image);
	}

	public void setPullLabel(int label){
		pullLabel = getContext().getString(label);
	}

	public void setReleaseLabel(int label){
		releaseLabel = getContext().getString(label);
	}

	public void setRefreshingLabel(int label){
		refreshingLabel = getContext().getString(label);
	}

	/**
	 * All three rotate about the loading view's centre. The flips turn it through 180 degrees in
	 * 250 ms and hold the end pose; the spin turns it 359 degrees every 500 ms without end.
	 */
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	private RotateAnimation spinAnimation;

	private OnListRefreshListener refreshListener;
	/**
	 * False until a refresh listener is set; while false, onTouchEvent passes every event straight
	 * to the list.
	 */
	private boolean refreshEnabled;
	private int touchStartY;
	private int firstVisibleItem;

	private boolean isTracking;
	protected int state;
	/**
	 * Set when a drag crosses into STATE_RELEASE, so that falling back to STATE_PULL plays the
	 * flip-down once. It is cleared there and at the end of every gesture.
	 */
	protected boolean pendingRelease;

	public static final int STATE_RELEASE = 0;
	public static final int STATE_PULL = 1;
	public static final int STATE_LOADING = 2;
	public static final int STATE_FINISH = 3;
	public static final int STATE_ANIMATING = 4;

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	protected void init(Context context) {
		setCacheColorHint(Color.TRANSPARENT);

		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources()
				.getDisplayMetrics());

		headerLayout = new LinearLayout(context);
		headerLayout.setLayoutParams(new LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);

		int size = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		loadingView = new LottieAnimationView(context);
        loadingView.setAnimation("loading_logo.json");
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
		LinearLayout.LayoutParams loadingViewLayout = new LinearLayout.LayoutParams(size, size);
		loadingViewLayout.setMargins(margin, margin, margin, margin);
		loadingViewLayout.gravity = Gravity.CENTER_VERTICAL;
		loadingView.setLayoutParams(loadingViewLayout);
		headerLayout.addView(loadingView);

		labelView = new TextView(context);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		labelView.setTextColor(0xFFAAB2BD);
		labelView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		labelView.setPadding(margin, margin, margin, margin);
		labelView.setGravity(Gravity.CENTER_HORIZONTAL);
		labelView.setText(pullLabel);
		headerLayout.addView(labelView);

		// Measured before any layout pass so the height is known now. Padding the header by minus
		// that height hides it while it stays the list's first row.
		measureView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, headerHeight * -1, 0, 0);
		headerLayout.invalidate();
		// Added as a non-selectable header, so list position 0 is this row and adapter rows start
		// at 1.
		addHeaderView(headerLayout, null, false);
		setFooterDividersEnabled(false);
		// The list listens to its own scrolls; without this, firstVisibleItem would stay at its
		// initial 0.
		setOnScrollListener(this);

		flipUpAnimation = new RotateAnimation(0, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);

		flipDownAnimation = new RotateAnimation(180.0f, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);

		spinAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(500);
		spinAnimation.setFillAfter(true);
		spinAnimation.setRepeatCount(Animation.INFINITE);

		state = STATE_FINISH;
		refreshEnabled = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A drag only starts tracking when the header row is the first visible item.
				// touchStartY is the reference for all later distances.
				if (firstVisibleItem == 0) {
					if (!isTracking) {
						isTracking = true;
						touchStartY = (int) event.getY();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				// A drag that began lower down starts tracking once the list reaches the top,
				// measured from this point so the header opens from zero.
				if (!isTracking && firstVisibleItem == 0) {
					isTracking = true;
					touchStartY = currentY;
				}
				// The checks below run in order, so a state set by one is handled by a later one
				// in the same event. Distance is divided by 3: with headerHeight 60, a 90 px drag
				// gives padding -60 + 30 = -30, half the header. A 180 px drag reaches 60 and
				// switches to RELEASE, while 179 px gives 59 under integer division and stays in
				// PULL.
				if (state != STATE_LOADING && isTracking && state != STATE_ANIMATING) {
					if (state == STATE_RELEASE) {
						// Keeps the list pinned to the top row while the header is pulled.
						setSelection(0);
						if (((currentY - touchStartY) / 3 < headerHeight) && (currentY - touchStartY) > 0) {
							state = STATE_PULL;
							updateHeader();
						} else if ((currentY - touchStartY) <= 0) {
							state = STATE_FINISH;
							updateHeader();
						}
					}
					if (state == STATE_PULL) {
						setSelection(0);
						if ((currentY - touchStartY) / 3 >= headerHeight) {
							state = STATE_RELEASE;
							pendingRelease = true;
							updateHeader();
						} else if ((currentY - touchStartY) <= 0) {
							state = STATE_FINISH;
							updateHeader();
						}
					}
					if (state == STATE_FINISH) {
						if ((currentY - touchStartY) > 0) {
							state = STATE_PULL;
							updateHeader();
						}
					}
					if (state == STATE_PULL) {
						headerLayout.setPadding(0, -1 * headerHeight + (currentY - touchStartY) / 3, 0, 0);
					}
					if (state == STATE_RELEASE) {
						// Uses the same formula as the PULL case, so the header keeps growing with
						// the finger past its full height.
						headerLayout.setPadding(0, (currentY - touchStartY) / 3 - headerHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (state == STATE_LOADING || state == STATE_ANIMATING) {

				} else {
					if (state == STATE_FINISH) {
						// nothing to do
					}
					if (state == STATE_PULL) {
						state = STATE_FINISH;
						updateHeader();
					}
					// The header is opened fully before the listener runs, and stays open until
					// finishRefresh is called.
					if (state == STATE_RELEASE) {
						state = STATE_LOADING;
						updateHeader();


						notifyRefresh();
					}
				}
				isTracking = false;
				pendingRelease = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// Cancelling folds back an open header; unlike ACTION_UP, a RELEASE state leads to
				// no refresh here.
				if (state == STATE_PULL || state == STATE_RELEASE) {
					state = STATE_FINISH;
					updateHeader();
				}
				isTracking = false;
				pendingRelease = false;
				break;
			}
		}
		// Every event still reaches ListView, so the list scrolls and handles clicks as usual
		// alongside the header logic.
		return super.onTouchEvent(event);
	}

	/**
	 * STATE_ANIMATING has no case, so a call in that state changes nothing.
	 */
	protected void updateHeader() {
		switch (state) {
		case STATE_RELEASE:
			loadingView.clearAnimation();
			loadingView.startAnimation(flipUpAnimation);
			labelView.setText(releaseLabel);
			break;
		case STATE_PULL:
			if (pendingRelease) {
				pendingRelease = false;
				loadingView.clearAnimation();
				loadingView.startAnimation(flipDownAnimation);
				labelView.setText(pullLabel);
			} else {
				labelView.setText(pullLabel);
			}
			break;
		case STATE_LOADING:
			headerLayout.setPadding(0, 0, 0, 0);
			loadingView.clearAnimation();
			loadingView.startAnimation(spinAnimation);
			labelView.setText(refreshingLabel);
			break;
		case STATE_FINISH:
			headerLayout.setPadding(0, headerHeight * -1, 0, 0);
			loadingView.clearAnimation();
			labelView.setText(pullLabel);
			break;
		}
	}

	public interface OnListRefreshListener {
		public void onRefresh();
	}

	/**
	 * Setting any listener, even null, turns pull tracking on. With null, a completed pull still
	 * shows the loading state but notifies no one.
	 */
	public void setOnRefreshListener(OnListRefreshListener listener) {
		refreshListener = listener;
		refreshEnabled = true;
	}

	public void finishRefresh() {
		state = STATE_FINISH;
		updateHeader();
	}

	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures a view that has no parent yet. Width uses an unspecified parent size of 0, and a
	 * non-positive height such as WRAP_CONTENT is measured unspecified so the view reports its
	 * natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
}
