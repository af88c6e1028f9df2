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
 * A page carousel: shows one view per item, made by the holders of a {@link HolderCreator}, and
 * turns the pages by itself every few seconds while turning is on.
 */
public class ConvenientBanner<T> extends FrameLayout {
    private final BannerPager pager;
    private HolderCreator<T> creator;
    private List<T> data;
    private OnItemClickListener clickListener;
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = data == null ? 0 : data.size();
            if (turning && count > 1) {
                int next = pager.getCurrentItem() + 1;
                if (next < count || canLoop) pager.setCurrentItem(next % count, next < count);
                postDelayed(this, turningTime);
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

    public ConvenientBanner<T> setPages(HolderCreator<T> creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        pager.setAdapter(new Adapter());
        return this;
    }

    public void notifyDataSetChanged() {
        if (pager.getAdapter() != null) pager.getAdapter().notifyDataSetChanged();
    }

    public ConvenientBanner<T> startTurning(long time) {
        stopTurning();
        turning = true;
        turningTime = time;
        postDelayed(turn, time);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Whether the user may swipe the pages. */
    public void setScroll(boolean scroll) {
        pager.scrollable = scroll;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        clickListener = listener;
        return this;
    }

    public ConvenientBanner<T> setOnPageClickListener(OnItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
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
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(container.getContext());
            holder.updateView(container.getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onItemClick(position);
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
