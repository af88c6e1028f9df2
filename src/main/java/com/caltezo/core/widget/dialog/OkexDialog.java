/*
 * Shows a styled dialog from an inflated layout in one of three modes: title/message with up to
 * two buttons (0), a playing loading animation with text (5), or only a caller-supplied view (6).
 * The show methods first store texts, listeners and flags in fields, then call show(). The
 * platform then runs onCreate, which looks up the layout's views and binds the stored fields
 * according to the mode. Binding happens only inside onCreate, so field values must be set before
 * the first show() of an instance.
 */
package com.caltezo.core.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.caltezo.core.R;

public class OkexDialog extends AppCompatDialog {

    /**
     * Chosen in the constructor or by showProgress. It is read once, in onCreate.
     */
    private int mode = 0;
    private FrameLayout totalContainer;
    private LinearLayout normalLayout;
    private LinearLayout progressLayout;

    private TextView titleView;
    private TextView messageView;
    private TextView navView;
    private TextView positiveView;
    private FrameLayout contentContainer;
    private TextView progressMessageView;
    public String progressTitle;
    private View contentRoot;
    private TextView progressTitleView;
    private String titleText;
    private String messageText;
    private String navText;

    private View.OnClickListener navListener;
    private String positiveText;

    private View.OnClickListener positiveListener;
    private View dividerView;
    private String progressText;
    private View customView;

    private boolean cancelableOnTouchOutside;
    private View closeView;

    private boolean showClose;


    /**
     * Uses mode 0, the normal title/message/buttons dialog.
     */
    public OkexDialog(Context context) {
        this(context, 0);
    }

    public OkexDialog(Context context, int mode) {
        super(context, R.style.alert_dialog);
        this.mode = mode;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the flag stored by the show methods, which run before show() triggers onCreate.
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        setContentView(R.layout.okex_dialog);
        // Keeps the window's standard content frame.
        contentRoot = getWindow().getDecorView().findViewById(android.R.id.content);
        progressTitleView = (TextView) findViewById(R.id.tv_progress_title);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        closeView = findViewById(R.id.iv_close);
        messageView = (TextView) findViewById(R.id.tv_dialog_msg);
        progressMessageView = (TextView) findViewById(R.id.tv_progress_msg);
        navView = (TextView) findViewById(R.id.tv_dialog_nav);
        dividerView = findViewById(R.id.v_dialog_btn_div);
        positiveView = (TextView) findViewById(R.id.tv_dialog_positive);
        normalLayout = (LinearLayout) findViewById(R.id.ll_dialog_normal);
        progressLayout = (LinearLayout) findViewById(R.id.ll_dialog_progress);
        contentContainer = (FrameLayout) findViewById(R.id.fl_container);
        totalContainer = (FrameLayout) findViewById(R.id.total_container);
        updateMode(mode);
    }


    // 0: normal dialog, 5: progress, 6: custom view only
    private void updateMode(int mode) {
        switch (mode) {
            case 0:
                normalLayout.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                bindNormal();
                break;
            case 5:
                // The loading animation starts only in progress mode.
                LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.view_loading);
                lottieAnimationView.playAnimation();
                progressLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                bindProgress();
                break;
            case 6:
                normalLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                if (customView != null) {
                    totalContainer.removeAllViews();
                    totalContainer.addView(customView);
                }
                break;
        }

    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Title and message are made visible only when their text is non-empty, and are otherwise left
     * as the layout defines them. Each button is hidden when its text is empty, and without a
     * listener it simply dismisses the dialog.
     */
    private void bindNormal() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(messageText);
        }
        if (!TextUtils.isEmpty(navText)) {
            navView.setVisibility(View.VISIBLE);
            navView.setText(navText);
            if (navListener != null) {
                navView.setOnClickListener(navListener);
            } else {
                navView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            navView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            positiveView.setVisibility(View.VISIBLE);
            positiveView.setText(positiveText);
            if (positiveListener != null) {
                positiveView.setOnClickListener(positiveListener);
            } else {
                positiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            positiveView.setVisibility(View.GONE);
        }

        // The divider between the buttons appears only when both buttons have text. For example,
        // with navText null and positiveText "OK", only the positive button shows, without a
        // divider.
        if (!TextUtils.isEmpty(positiveText) && !TextUtils.isEmpty(navText)) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        // In normal mode, a custom view replaces the content container's children, so it sits
        // below the title rather than replacing the whole dialog.
        if (customView != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(customView);
        }
        if (showClose) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        // The close view always dismisses. showClose only decides whether it is visible.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindProgress() {
        if (!TextUtils.isEmpty(progressText)) {
            progressMessageView.setVisibility(View.VISIBLE);
            progressMessageView.setText(progressText);
        }
        // Without a progress title, the layout's own text for that view stays in place.
        if (!TextUtils.isEmpty(progressTitle)) {
            progressTitleView.setText(progressTitle);
        }
    }


    public void setCustomView(View customView) {
        this.customView = customView;
    }

    private void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    private void setNavButton(String navText, View.OnClickListener navListener) {
        this.navText = navText;
        this.navListener = navListener;
    }

    private void setPositiveButton(String positiveText, View.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
    }

    /**
     * Stores the text and immediately shows the dialog in progress mode.
     */
    public OkexDialog setProgressText(String progressText) {
        this.progressText = progressText;
        return showProgress();
    }

    public OkexDialog showProgress() {
        try {
            // The mode has to be set before show(), because onCreate reads it when the dialog is
            // first shown.
            setMode(5);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public OkexDialog setMessageGravity(int gravity) {
        // Acts directly on the message view, which exists only after onCreate has run.
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * Defaults to not cancelling on outside touch.
     */
    public OkexDialog showDialog(String titleText, String messageText, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        return showDialog(false, titleText, messageText, navText, navListener, positiveText, positiveListener);
    }

    public OkexDialog showDialog(boolean cancelableOnTouchOutside, String titleText, String messageText, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        setTitleText(titleText);
        setMessageText(messageText);
        setNavButton(navText, navListener);
        setPositiveButton(positiveText, positiveListener);
        show();
        return this;
    }

    public OkexDialog showCustomDialog(boolean showClose, boolean cancelableOnTouchOutside, String titleText, View customView, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        setShowClose(showClose);
        setTitleText(titleText);
        setCustomView(customView);
        setNavButton(navText, navListener);
        setPositiveButton(positiveText, positiveListener);
        show();
        return this;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Passes false for both the close view and outside-touch cancelling.
     */
    public OkexDialog showCustomDialog(String titleText, View customView, String navText, View.OnClickListener navListener, String positiveText, View.OnClickListener positiveListener) {
        return showCustomDialog(false, false, titleText, customView, navText, navListener, positiveText, positiveListener);
    }

    public OkexDialog showDialog(String titleText, String messageText, String navText, String positiveText, View.OnClickListener positiveListener) {
        // Passes a null nav listener, so the nav button only dismisses the dialog.
        showDialog(titleText, messageText, navText, null, positiveText, positiveListener);
        return this;
    }
}
