/*
 * A dialog built on AppCompatDialog that hands its title, icon, custom view, content layout and
 * key events to an AlertController, with a Builder that collects settings into
 * AlertController.AlertParams. A theme id whose top byte is zero, such as 0, is swapped for the
 * current theme's alertDialogTheme attribute. Builder.create() first constructs the dialog, then
 * applies the params to its controller, then sets the cancel, dismiss and key listeners. The
 * controller builds its content only in onCreate, which runs when the dialog is first shown.
 */
package com.caltezo.core.widget.dialog.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.appcompat.R;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

public class AlertDialogBase extends AppCompatDialog implements DialogInterface {
    final AlertController controller;

    // ------------------------------ 构造函数 ------------------------------

    protected AlertDialogBase(@NonNull Context context) {
        this(context, 0);
    }

    protected AlertDialogBase(@NonNull Context context, @StyleRes int themeResId) {
        // The theme is resolved before super so the dialog's context carries it. The controller is
        // built afterwards because it needs the context and window that super sets up.
        super(context, resolveThemeResId(context, themeResId));
        controller = new AlertController(getContext(), this, getWindow());
    }

    static int resolveThemeResId(@NonNull Context context, @StyleRes int themeResId) {
        // Android resource ids hold their package id in the top byte, so any value below
        // 0x01000000 counts as "no theme". For example, 0 gives (0 >>> 24) & 0xff = 0, which is
        // below 1, so alertDialogTheme is looked up. An id such as 0x7f0c0012 gives 0x7f and is
        // kept.
        if (((themeResId >>> 24) & 0xff) < 0x01) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            themeResId = outValue.resourceId;
        }
        return themeResId;
    }

    // ------------------------------ 扩展 ------------------------------

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title goes both to the window title and to the controller.
        controller.setTitle(title);
    }

    public void setCustomView(View view) {
        controller.setCustomView(view);
    }

    public void setIcon(Drawable drawable) {
        controller.setIcon(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate so that the controller installs its content into a
        // window that already exists.
        controller.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The controller sees each key event first. If it consumes the event, the default dialog
        // handling for that key is skipped.
        if (controller.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (controller.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // ------------------------------ 建造器 ------------------------------

    public static class Builder {
        /**
         * The dialog settings gathered by the setters. They are copied onto the dialog's
         * controller only in create().
         */
        private final AlertController.AlertParams params;
        /**
         * Holds the id exactly as it was passed in. An explicit id is resolved again in create().
         */
        private final int themeResId;

        // ------------------------------ 构造函数 ------------------------------

        public Builder(@NonNull Context context) {
            // Resolving here and again in the delegated constructor is harmless. An id that is
            // already resolved has a non-zero top byte, so it is returned unchanged.
            this(context, resolveThemeResId(context, 0));
        }

        public Builder(@NonNull Context context, @StyleRes int themeResId) {
            params = new AlertController.AlertParams(
                    new ContextThemeWrapper(context, resolveThemeResId(context, themeResId)));
            this.themeResId = themeResId;
        }

        // ------------------------------ 扩展 ------------------------------

        public Builder setTitle(@StringRes int textResId) {
            // Uses the themed context held in params. An unknown id makes getText throw
            // Resources.NotFoundException.
            params.title = params.context.getText(textResId);
            return this;
        }

        public Builder setTitle(@Nullable CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(@Nullable CharSequence text) {
            params.message = text;
            return this;
        }

        public Builder setFooterText(@Nullable CharSequence footerText) {
            params.footerText = footerText;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            params.icon = icon;
            return this;
        }

        public Builder setPositiveButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            params.positiveButtonText = text;
            params.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text,
                                         final DialogInterface.OnClickListener listener) {
            params.negativeButtonText = text;
            params.negativeButtonListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            params.customView = view;
            // Resets any earlier layout-resource choice and the spacing flag, so an earlier
            // setting cannot linger once a view object is given.
            params.customViewResId = 0;
            params.viewSpacingSpecified = false;
            return this;
        }

        public AlertDialogBase create() {
            // Context has already been wrapped with the appropriate theme.
            final AlertDialogBase dialog = new AlertDialogBase(params.context, themeResId);
            // The params are applied before the listeners and the cancel flags are set on the
            // dialog.
            params.apply(dialog.controller);
            dialog.setCancelable(params.cancelable);
            // Touching outside the dialog cancels it only for a cancelable dialog. For a
            // non-cancelable one this call is simply never made.
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);
            // The key listener is set only when one was given, while the cancel and dismiss
            // listeners are set even when they are null.
            if (params.onKeyListener != null) {
                dialog.setOnKeyListener(params.onKeyListener);
            }
            return dialog;
        }

        public AlertDialogBase show() {
            // Each call builds and shows a new dialog from the same params.
            final AlertDialogBase dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
