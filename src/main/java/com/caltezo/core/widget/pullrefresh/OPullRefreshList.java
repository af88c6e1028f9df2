/*
 * Adds load-more to the pull-to-refresh list and restyles its header around a Lottie loading view,
 * which is held on frame 0 while pulling and looped while refreshing. Finishing a refresh does not
 * hide the header at once: finishRefresh marks the state finished, and one second later
 * resetRunnable slides the header up with animateHeader. Load-more depends on the base class
 * registering the list as its own scroll listener, which routes scroll-state changes to the
 * override here.
 */
package com.caltezo.core.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.caltezo.core.R;

/**
 * 下拉刷新列表，滑到底部时通知加载更多
 */
public class OPullRefreshList extends PullRefreshListView {

    /**
     * Stays null until setOnLoadMoreListener is called; while null, reaching the bottom does
     * nothing.
     */
    protected OnLoadMoreListener loadMoreListener;

    public OPullRefreshList(Context context) {
        super(context);
    }

    public OPullRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPullRefreshList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from the superclass constructor, before this class's field initializers, so
     * resetRunnable is still null here. It only swaps the hard-coded default labels for string
     * resources, and shows the pull label in place of the default the header was built with.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        setPullLabel(R.string.pull_to_refresh_pull_label);
        setReleaseLabel(R.string.pull_to_refresh_release_label);
        setRefreshingLabel(R.string.pull_to_refresh_refreshing_label);
        labelView.setText(pullLabel);
    }

    @Override
    public void finishRefresh() {
        // With this guard, repeated calls while already finished post no further reset. The call
        // also does nothing when no refresh was started, since the base class begins in
        // STATE_FINISH.
        if (state != PullRefreshListView.STATE_FINISH) {
            state = PullRefreshListView.STATE_FINISH;

            // updateHeader is not called here, so the refreshing label stays visible until the
            // delayed slide-out.
            postDelayed(resetRunnable, 1000);
        }
    }

    @Override
    protected void updateHeader() {
        switch (state) {
            case PullRefreshListView.STATE_RELEASE:
                loadingView.cancelAnimation();
                loadingView.setFrame(0);
                labelView.setText(releaseLabel);
                break;
            case PullRefreshListView.STATE_PULL:
                // Both branches show the same label; the flag is only cleared so it does not carry
                // into a later pull.
                if (pendingRelease) {
                    pendingRelease = false;
                    labelView.setText(pullLabel);
                } else {
                    labelView.setText(pullLabel);
                }
                loadingView.cancelAnimation();
                loadingView.setFrame(0);
                break;
            case PullRefreshListView.STATE_LOADING:
                headerLayout.setPadding(0, 0, 0, 0);
                loadingView.playAnimation();
                labelView.setText(refreshingLabel);
                break;
            case PullRefreshListView.STATE_FINISH:
                headerLayout.setPadding(0, headerHeight * -1, 0, 0);
                loadingView.cancelAnimation();
                loadingView.setFrame(0);
                labelView.setText(pullLabel);
                break;
        }
    }

    /**
     * Animates a value from headerHeight down to targetY over 300 ms and sets the top padding to
     * that value minus headerHeight. With targetY 0 and headerHeight 60, values 60, 30 and 0 give
     * padding 0, -30 and -60, so the header slides from fully shown to fully hidden.
     */
    private void animateHeader(int targetY) {
        ValueAnimator animator = ValueAnimator.ofInt(headerHeight, targetY);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                headerLayout.setPadding(0, ((int) animation.getAnimatedValue() - headerHeight), 0, 0);
            }
        });
        animator.start();
    }

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            animateHeader(0);
        }
    };

    // 滚动停止在最后一项时加载更多
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header row, so with 10 data rows the count is 11 and the check
        // matches when position 10 is visible. It is checked on every idle stop, so each stop at
        // the bottom calls onLoadMore again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // 到达底部，加载更多
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
