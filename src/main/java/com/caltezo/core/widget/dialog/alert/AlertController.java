/*
 * AlertParams collects the dialog's settings, and apply copies them into an AlertController.
 * installContent then builds the whole view tree in code and makes it the dialog's content. The
 * title view exists only after installContent, so setTitle and setIcon called before it only store
 * their values, and installContent applies them again. The scroll view exists only if a message
 * was set at install time, and the key handlers depend on it.
 */
package com.caltezo.core.widget.dialog.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Lays out an AlertDialogBase: icon and title, scrollable message, custom view, footer text and the
 * negative and positive buttons, which call their listener and then dismiss the dialog.
 */
class AlertController {
    private final Context context;
    /**
     * Each button listener receives this dialog, and the dialog is dismissed after the listener
     * runs. If it is a Dialog, the finished layout goes to its setContentView; otherwise it goes
     * to the window.
     */
    private final DialogInterface dialog;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private CharSequence footerText;
    private Drawable icon;
    private View customView;
    /**
     * A layout resource, inflated only when no customView object is set; 0 means none.
     * setCustomView clears it.
     */
    private int customViewResId;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;

    private TextView titleView;
    private ScrollView scrollView;

    AlertController(Context context, DialogInterface dialog, Window window) {
        this.context = context;
        this.dialog = dialog;
        this.window = window;
    }

    void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // An empty or null title hides the whole title row, so an icon set without a title is
            // hidden too.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    void setIcon(Drawable icon) {
        this.icon = icon;
        if (titleView != null) titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    void setCustomView(View view) {
        customView = view;
        customViewResId = 0;
    }

    void installContent() {
        // All spacing comes from this 20dp value: full padding on three sides, and half of it
        // (10dp) at the bottom and above and below the message.
        int padding = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setCompoundDrawablePadding(dp(8));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(titleView);
        setTitle(title);
        setIcon(icon);

        if (!TextUtils.isEmpty(message)) {
            scrollView = new ScrollView(context);
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setPadding(0, padding / 2, 0, padding / 2);
            scrollView.addView(messageView);
            // A height of 0 with weight 1 gives the message the height left over once the other
            // rows are measured; the ScrollView scrolls any text beyond that.
            root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        View custom = customView;
        // A view object wins over a resource. Passing root with attach set to false gives the
        // inflated view its layout params without adding it to root.
        if (custom == null && customViewResId != 0) {
            custom = LayoutInflater.from(context).inflate(customViewResId, root, false);
        }
        if (custom != null) {
            FrameLayout frame = new FrameLayout(context);
            frame.addView(custom);
            root.addView(frame);
        }
        if (!TextUtils.isEmpty(footerText)) {
            TextView footerView = new TextView(context);
            footerView.setText(footerText);
            root.addView(footerView);
        }

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // The negative button is added before the positive one, so with end gravity the positive
        // button sits last. A button whose text is empty is not added at all.
        addButton(buttons, negativeButtonText, negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, positiveButtonText, positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (dialog instanceof Dialog) {
            ((Dialog) dialog).setContentView(root);
        } else {
            window.setContentView(root);
        }
    }

    private void addButton(LinearLayout parent, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) return;
        Button button = new Button(context, null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        // The listener, if any, runs first, and dismiss always follows it.
        button.setOnClickListener(v -> {
            if (listener != null) listener.onClick(dialog, which);
            dialog.dismiss();
        });
        parent.addView(button);
    }

    /**
     * Arrow and page keys scroll a long message.
     */
    boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no message there is no scroll view, so false is returned and the key is left
        // unhandled.
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    boolean onKeyUp(int keyCode, KeyEvent event) {
        return scrollView != null && scrollView.executeKeyEvent(event);
    }

    private int dp(int value) {
        // Converts dp to pixels using the screen density and truncates the result; at density 2.0,
        // dp(20) is 40 and dp(8) is 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Settings holder whose fields start empty, with cancelable true. apply copies the title,
     * icon, message, footer, custom view or resource and both buttons into a controller; it must
     * run before installContent for them to appear.
     */
    static class AlertParams {
        final Context context;
        CharSequence title;
        CharSequence message;
        CharSequence footerText;
        Drawable icon;
        View customView;
        int customViewResId;
        boolean viewSpacingSpecified;
        boolean cancelable = true;
        CharSequence positiveButtonText;
        CharSequence negativeButtonText;
        DialogInterface.OnClickListener positiveButtonListener;
        DialogInterface.OnClickListener negativeButtonListener;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnKeyListener onKeyListener;

        AlertParams(Context context) {
            this.context = context;
        }

        void apply(AlertController controller) {
            controller.title = title;
            controller.icon = icon;
            controller.message = message;
            controller.footerText = footerText;
            controller.customView = customView;
            controller.customViewResId = customViewResId;
            controller.positiveButtonText = positiveButtonText;
            controller.positiveButtonListener = positiveButtonListener;
            controller.negativeButtonText = negativeButtonText;
            controller.negativeButtonListener = negativeButtonListener;
        }
    }
}
