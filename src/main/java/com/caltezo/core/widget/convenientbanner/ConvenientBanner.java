/*
 * Shows a list as pages of a ViewPager it owns, each page made by a fresh Holder from the creator.
 * With looping on and two or more items, the adapter reports 2*LOOP_SPAN pages per item and the
 * pager starts midway, so page position modulo the item count gives the item. Auto-turning is a
 * Runnable reposted on this view while the turning flag holds. setPages must come first, since the
 * adapter reads creator and data.
 */
package com.caltezo.core.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltezo.core.widget.convenientbanner.holder.Holder;
import com.caltezo.core.widget.convenientbanner.holder.HolderCreator;
import com.caltezo.core.widget.convenientbanner.listener.OnItemClickListener;

import java.util.List;

/**
 * A banner: one page per item of a list, each made by a {@link Holder}. With looping on it pages
 * round past the last item; with turning on it moves to the next page every interval. Swiping
 * can be turned off ({@link #setScroll}).
 */
public class ConvenientBanner<T> extends FrameLayout {
    /** Pages on each side of the start page when looping, standing for an endless row. */
    private static final int LOOP_SPAN = 500;

    private final BannerPager pager;
    private HolderCreator<? extends Holder<T>> creator;
    private List<T> data;
    private boolean canLoop = true;
    private boolean turning;
    private long interval;
    private OnItemClickListener onItemClickListener;

    /**
     * Moves one page each interval and reposts itself; after the last page it goes back to page 0.
     * With one item or none it only reposts.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning) {
                if (getRealCount() > 1) {
                    int next = pager.getCurrentItem() + 1;
                    pager.setCurrentItem(next < pager.getAdapter().getCount() ? next : 0);
                }
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Each call sets a new adapter and resets the position; the list itself is kept, so later
     * changes to it need notifyDataSetChanged.
     */
    public ConvenientBanner<T> setPages(HolderCreator<? extends Holder<T>> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new BannerAdapter());
        resetPosition();
        return this;
    }

    /**
     * getItemPosition answers POSITION_NONE, so every page is rebuilt, and the pager goes back to
     * its start page.
     */
    public void notifyDataSetChanged() {
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            resetPosition();
        }
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        notifyDataSetChanged();
        return this;
    }

    public ConvenientBanner<T> setScroll(boolean scroll) {
        pager.scrollable = scroll;
        return this;
    }

    /**
     * Stops first, so repeated calls leave only one chain of posts.
     */
    public ConvenientBanner<T> startTurning(long interval) {
        stopTurning();
        this.interval = interval;
        turning = true;
        postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnTask);
    }

    /** Turns pages on (at the last interval given, 3 s at first) or off. */
    public void setAutoTurning(boolean autoTurning) {
        if (autoTurning) {
            startTurning(interval > 0 ? interval : 3000L);
        } else {
            stopTurning();
        }
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageClickListener(OnItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    /** The item index shown; with looping, pages repeat the items in order. */
    public int getCurrentItem() {
        // E.g. 3 items looping: start page 1500 gives item 0, page 1502 item 2.
        int count = getRealCount();
        return count == 0 ? 0 : pager.getCurrentItem() % count;
    }

    private int getRealCount() {
        return data == null ? 0 : data.size();
    }

    private boolean looping() {
        return canLoop && getRealCount() > 1;
    }

    /**
     * E.g. 4 items looping start at page 2000 of 4000, item 0, with 500 rounds of items on each
     * side; without looping it's page 0, with no animation.
     */
    private void resetPosition() {
        pager.setCurrentItem(looping() ? LOOP_SPAN * getRealCount() : 0, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending turn; turning stays set, yet nothing reposts it until startTurning or
        // setAutoTurning runs again.
        removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // With one item or looping off this is just the item count, so a single page can't be
            // swiped past.
            return looping() ? getRealCount() * LOOP_SPAN * 2 : getRealCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // getRealCount isn't 0 here: with no data getCount is 0 and no page is built.
            final int realPosition = position % getRealCount();
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.updateView(getContext(), realPosition, data.get(realPosition));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static class BannerPager extends ViewPager {
        boolean scrollable = true;

        BannerPager(Context context) {
            super(context);
        }

        /**
         * With scrolling off, drags don't turn pages, but touches still reach the page views, so
         * their clicks work.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
