/*
 * Builds a title bar in code as a vertical stack: a status-bar spacer, then a 48dp frame holding
 * the back arrow, a centred title and a right-aligned sub-title, and optionally a divider. The
 * constructor reads appBarTitle, appBarBack and appBarSubTitle from XML. onAttachedToWindow sizes
 * the spacer from the window's flags, so its height stays 0 until the view is attached.
 */
package com.caltezo.core.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.R;

/**
 * The screens' title bar: a back arrow (finishes the activity unless a listener is set; none
 * with appBarBack="false"), a title,
 * and a sub-title on the right that acts as a button ("sub do"). A status-bar spacer sits above it.
 */
public class AppBarView extends LinearLayout {

    /**
     * Spacer above the bar. onAttachedToWindow sets its height.
     */
    private final View statusView;
    private final FrameLayout bar;
    private final ImageView backView;
    private final TextView titleView;
    private final TextView subTitleView;
    /**
     * Created by the first setDividerColor call and null until then.
     */
    private View dividerView;
    /** Height of the bar below the status bar, in pixels. */
    private final float appBarHeight;

    public AppBarView(Context context) {
        this(context, null);
    }

    /**
     * defStyle is not passed on; only the attributes in attrs are read.
     */
    public AppBarView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public AppBarView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 48dp in pixels: at density 2 this is 96px, so pad is 24px and the back arrow's icon area
        // is 96 − 48 = 48px square.
        appBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics());
        int height = (int) appBarHeight;
        int pad = height / 4;
        statusView = new View(context);
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        bar = new FrameLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        backView = new ImageView(context);
        backView.setImageResource(R.drawable.abc_ic_ab_back_material);
        backView.setPadding(pad, pad, pad, pad);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // By default a click finishes the hosting activity when the context is one. With a
                // wrapped context the click does nothing until setBackListener replaces it.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        bar.addView(backView, new FrameLayout.LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
        titleView.setSingleLine();
        // The title is centred in the whole frame, not between the arrow and the sub-title, so a
        // long title can overlap them.
        bar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        subTitleView.setPadding(pad, pad, pad, pad);
        subTitleView.setVisibility(GONE);
        bar.addView(subTitleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppBarView);
        titleView.setText(a.getString(R.styleable.AppBarView_appBarTitle));
        // appBarBack defaults to true, so the arrow shows unless XML sets it to false.
        backView.setVisibility(a.getBoolean(R.styleable.AppBarView_appBarBack, true) ? VISIBLE : GONE);
        String subTitle = a.getString(R.styleable.AppBarView_appBarSubTitle);
        // setSubTitle also makes the view visible, so the sub-title shows only when the attribute
        // is present.
        if (subTitle != null) {
            setSubTitle(subTitle);
        }
        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spacer takes the status bar's height only in a window drawn under a translucent
        // status bar; elsewhere the system already keeps the bar below it.
        ViewGroup.LayoutParams window = getRootView().getLayoutParams();
        // Once attached, the root view's params are the window's WindowManager.LayoutParams; any
        // other params type counts as not translucent.
        boolean translucent = window instanceof WindowManager.LayoutParams
                && (((WindowManager.LayoutParams) window).flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        // The flag is read only at attach time. Adding FLAG_TRANSLUCENT_STATUS later leaves the
        // spacer at its old height until the view is attached again.
        statusView.getLayoutParams().height = translucent ? getStatusBarHeight() : 0;
        statusView.requestLayout();
    }

    /** The system status bar's height in pixels (0 when the platform names none). */
    public static int getStatusBarHeight() {
        // Reads framework resources through the system Resources, not the view's context.
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public float getAppBarHeight() {
        // The unrounded 48dp value; the bar itself is laid out at its int truncation.
        return appBarHeight;
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setSubTitle(String text) {
        subTitleView.setText(text);
        subTitleView.setVisibility(VISIBLE);
    }

    public TextView getSubTitle() {
        return subTitleView;
    }

    public void setSubTitleVisible(int visibility) {
        subTitleView.setVisibility(visibility);
    }

    public void setSubDoVisible(int visibility) {
        setSubTitleVisible(visibility);
    }

    public void setSubDoListener(OnClickListener listener) {
        // The sub-title is a plain TextView, so this listener turns it into the bar's action
        // button; hiding it with setSubDoVisible(GONE) stops its clicks.
        subTitleView.setOnClickListener(listener);
    }

    public void setBackListener(OnClickListener listener) {
        // Replaces the default finish-on-click action, so the activity no longer finishes unless
        // the listener does it.
        backView.setOnClickListener(listener);
    }

    public void setBackImageVisible(int visibility) {
        backView.setVisibility(visibility);
    }

    public void setBackGround(Drawable drawable) {
        // Only the 48dp bar gets this background; setStatusBackGround or setStatusBarColor styles
        // the status spacer.
        bar.setBackground(drawable);
    }

    public void setStatusBackGround(Drawable drawable) {
        statusView.setBackground(drawable);
    }

    public void setBackGroundColor(int color) {
        bar.setBackgroundColor(color);
    }

    public void setStatusBarColor(int color) {
        statusView.setBackgroundColor(color);
    }

    /** Shows a one-pixel line of this colour under the bar. */
    public void setDividerColor(int color) {
        // The divider is added on the first call only, as the last child below the bar, and is 1px
        // tall at any density; later calls only recolour it.
        if (dividerView == null) {
            dividerView = new View(getContext());
            addView(dividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        dividerView.setBackgroundColor(color);
    }

    public void setBackImageResource(int resId) {
        backView.setImageResource(resId);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitleSize(float sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setSubTitleColor(int color) {
        subTitleView.setTextColor(color);
    }

    public void setSubTitleSize(float sp) {
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
