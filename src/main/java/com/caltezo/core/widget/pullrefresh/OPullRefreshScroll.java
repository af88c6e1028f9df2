/*
 * Scroll-view variant of the restyled header, with string-resource labels and a Lottie loading
 * view that is stopped while pulling and looped while refreshing. finishRefresh marks the state
 * finished and leaves the header showing for one second. After that, resetRunnable calls
 * updateHeader to snap the header hidden.
 */
package com.caltezo.core.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.caltezo.core.R;

public class OPullRefreshScroll extends PullRefreshScrollView {

    public OPullRefreshScroll(Context context) {
        super(context);
    }

    public OPullRefreshScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OPullRefreshScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void init(Context context) {
        // Runs from the superclass constructor, before resetRunnable is assigned. It only swaps
        // the default labels for string resources, and shows the pull label in place of the
        // default the header was built with.
        super.init(context);
        setPullLabel(R.string.pull_to_refresh_pull_label);
        setReleaseLabel(R.string.pull_to_refresh_release_label);
        setRefreshingLabel(R.string.pull_to_refresh_refreshing_label);
        labelView.setText(pullLabel);
    }

    @Override
    public void finishRefresh() {
        // There is no guard against repeat calls: each call posts its own reset, and each reset
        // only reapplies the finished header. Unlike the base version, this does not scroll the
        // view back to the top.
        state = PullRefreshScrollView.STATE_FINISH;

        postDelayed(resetRunnable, 1000);
    }

    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // State is still STATE_FINISH here unless a new pull began during the delay, in which
            // case the header for that newer state is drawn instead.
            updateHeader();
        }
    };

    @Override
    protected void updateHeader() {
        switch (state) {
            case PullRefreshScrollView.STATE_RELEASE:
                loadingView.cancelAnimation();
                loadingView.setFrame(0);
                labelView.setText(releaseLabel);
                break;
            case PullRefreshScrollView.STATE_PULL:
                if (pendingRelease) {
                    pendingRelease = false;
                    labelView.setText(pullLabel);
                } else {
                    labelView.setText(pullLabel);
                }
                loadingView.cancelAnimation();
                loadingView.setFrame(0);
                break;
            case PullRefreshScrollView.STATE_LOADING:
                headerLayout.setPadding(0, 0, 0, 0);
                loadingView.playAnimation();
                labelView.setText(refreshingLabel);
                break;
            case PullRefreshScrollView.STATE_FINISH:
                headerLayout.setPadding(0, headerHeight * -1, 0, 0);
                loadingView.cancelAnimation();
                labelView.setText(pullLabel);
                break;
        }
    }
}
