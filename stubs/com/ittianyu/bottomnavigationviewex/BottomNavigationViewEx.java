// Stand-in for BottomNavigationViewEx (a BottomNavigationView with extra switches): icon size, shifting and a ViewPager bound to the items.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.widget.BottomNavigationView;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The item animation when selected (this stand-in has none). */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        return this;
    }

    /** Off: every label shows and items keep their width. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        return this;
    }

    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }

    public BottomNavigationViewEx setIconSize(float width, float height) {
        setItemIconSize((int) (Math.max(width, height) * getResources().getDisplayMetrics().density));
        return this;
    }

    private OnNavigationItemSelectedListener itemListener;
    private ViewPager viewPager;
    private boolean smoothScroll;

    /** The app's listener is asked first; a page is shown only when it accepts the item. */
    @Override
    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        itemListener = listener;
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (itemListener != null && !itemListener.onNavigationItemSelected(item)) return false;
                Menu menu = getMenu();
                for (int i = 0; viewPager != null && i < menu.size(); i++) {
                    if (menu.getItem(i) == item) viewPager.setCurrentItem(i, smoothScroll);
                }
                return true;
            }
        });
    }

    /** Selecting an item shows the page at its position; turning a page selects its item. */
    public void setupWithViewPager(final ViewPager viewPager, final boolean smoothScroll) {
        this.viewPager = viewPager;
        this.smoothScroll = smoothScroll;
        setOnNavigationItemSelectedListener(itemListener);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < getMenu().size()) getMenu().getItem(position).setChecked(true);
            }
        });
    }
}
