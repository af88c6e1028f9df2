/*
 * Builds an AppCompatDialog entirely in code from text, optional header, custom content and button
 * views collected on the builder, then routes button clicks and cancel or dismiss events back
 * through a ButtonCallback. Setters only record values while no dialog exists. show2 runs the
 * onPrepare hook, assembles the view tree (title or header, a scrolling message or custom view,
 * then a button row or custom buttons view) and creates the window. positive, negative and cancel
 * ask the callback first and close the dialog only when it returns false. Once the dialog is
 * dismissed or cancelled, the field is cleared, so the next show2 builds a fresh one.
 */
package com.caltezo.core.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class DialogBuilder {
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected AppCompatDialog dialog;

    protected boolean cancelable = true;
    protected boolean showButtons = true;

    /**
     * The padding fields are added to the 8dp content padding as raw pixels, without dp
     * conversion.
     */
    protected int backgroundColor = 0xFFEDEDED;
    protected int paddingLeft = 24;
    protected int paddingRight = 24;
    protected int paddingTop = 24;
    protected int paddingBottom = 24;

    protected CharSequence title;
    /**
     * The id fields hold -1 to mean no id, and no setters are shown for them. A subclass has to
     * assign them, together with headerView and buttonsView, before show2 builds the dialog, for
     * example in onPrepare.
     */
    protected int titleId = -1;
    protected int closeId = -1;

    protected CharSequence message;

    protected View customView;
    protected View headerView;
    protected View buttonsView;

    protected ButtonCallback callback;
    protected CharSequence positiveText;
    protected int positiveId = -1;
    protected CharSequence negativeText;
    protected int negativeId = -1;

    protected boolean positiveEnabled = true;

    /**
     * Holds whichever view acts as the positive button after show2, so it can be enabled or
     * disabled from positiveEnabled.
     */
    protected View positiveButton;
    private int messageGravity = Gravity.CENTER;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Created lazily from the current context and reused for every inflation.
     */
    public LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(getContext());
        }

        return layoutInflater;
    }

    public Resources getResources2() {
        return this.context.getResources();
    }

    public Context getContext() {
        return context;
    }

    /**
     * This and the other setters guarded by dialog == null are ignored while a dialog exists.
     * Values only take effect on a build after dismiss or cancel has cleared the field.
     */
    public void setShowButtons(boolean showButtons) {
        if (this.dialog == null) {
            this.showButtons = showButtons;
        }
    }

    public void setPositiveText(CharSequence text) {
        if (this.dialog == null) {
            this.positiveText = text;
        }
    }

    /**
     * A resource id of 0 clears the text instead of looking it up. The other int setters follow
     * the same rule.
     */
    public void setPositiveText(int resId) {
        if (this.dialog == null) {
            if (resId == 0) {
                this.positiveText = null;
            } else {
                this.positiveText = context.getText(resId);
            }
        }
    }

    public void setNegativeText(CharSequence text) {
        if (this.dialog == null) {
            this.negativeText = text;
        }
    }

    public void setNegativeText(int resId) {
        if (this.dialog == null) {
            if (resId == 0) {
                this.negativeText = null;
            } else {
                this.negativeText = context.getText(resId);
            }
        }
    }

    public void setTitle(int resId) {
        if (this.dialog == null) {
            if (resId == 0) {
                this.title = null;
            } else {
                this.title = context.getText(resId);
            }
        }
    }

    public void setMessage(CharSequence text) {
        if (this.dialog == null) {
            this.message = text;
        }
    }

    public void setMessage(int resId) {
        if (this.dialog == null) {
            if (resId == 0) {
                this.message = null;
            } else {
                this.message = context.getText(resId);
            }
        }
    }

    public View getView(int id) {
        return findView(id);
    }

    /**
     * Searches only the custom view's tree, so ids inside the header or buttons views are not
     * found here. It returns null when no custom view is set.
     */
    public View findView(int id) {
        return customView == null ? null : customView.findViewById(id);
    }

    public void setCustomView(View view) {
        if (this.dialog == null) {
            this.customView = view;
        }
    }

    public void setCustomView(int resId) {
        if (this.dialog == null) {
            if (resId == 0) {
                this.customView = null;
            } else {
                // Inflates with no parent, so the root gets layout params only later in show2,
                // when none are present.
                this.customView = getLayoutInflater().inflate(resId, null);
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        if (this.dialog == null) {
            this.cancelable = cancelable;
        }
    }

    /**
     * Not guarded by the dialog check, so the callback can be swapped while the dialog is showing.
     */
    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    /**
     * If the callback returns true, the click is consumed and the dialog stays open. With no
     * callback or a false return, the dialog is dismissed.
     */
    public void negative() {
        if (callback == null || !callback.onNegative(this)) {
            dismiss();
        }
    }

    public void positive() {
        if (callback == null || !callback.onPositive(this)) {
            dismiss();
        }
    }

    /**
     * Does nothing without a live dialog, so onCancel2 is never called for a dialog that was never
     * shown or is already closed. If onCancel2 returns true, the dialog field stays set, which the
     * cancel listener in show2 relies on to show the dialog again.
     */
    public void cancel() {
        if (this.dialog == null)return;
        if (callback == null || !callback.onCancel2(this)) {
            if (this.dialog != null) {
                this.dialog.cancel();
                this.dialog = null;
            }
        }
    }

    /**
     * Clearing the field after dismissing lets the next show2 rebuild the view tree from the
     * current settings.
     */
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Hook called at the start of each build, before any field is read to assemble views.
     */
    protected void onPrepare() {
    }

    /**
     * Reuses an existing dialog as-is. Only when none exists does it run onPrepare and build a new
     * view tree.
     */
    public void show2() {
        if (this.dialog != null) {
            this.dialog.show();
        } else {
            onPrepare();

            // display metrics
            Resources res = context.getResources();
            DisplayMetrics displayMetrics = res.getDisplayMetrics();

            // Converts 8dp and 12dp to pixels with the screen density. At density 2.0 this gives
            // 16px and 24px, so the default left padding becomes 24 + 16 = 40px.
            int contentPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
            int buttonPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics);

            // content container
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setPadding(
                    paddingLeft + contentPadding, paddingTop + contentPadding,
                    paddingRight + contentPadding, paddingBottom + contentPadding
            );

            // Carries the rounded light-grey background. The outer FrameLayout only adds margin
            // around it, and the window background is made transparent further down.
            LinearLayout linearLayout = new LinearLayout(context);
            GradientDrawable linearLayoutDrawable = new GradientDrawable();
            linearLayoutDrawable.setColor(backgroundColor);
            linearLayoutDrawable.setCornerRadius(15);
            linearLayout.setBackgroundDrawable(linearLayoutDrawable);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // title
            if (headerView == null) {
                // With no header view, a default centred 18sp title row is added only when title
                // text exists, and the card gets top padding to match.
                if (this.title != null) {
                    linearLayout.setPadding(0, contentPadding, 0, 0);

                    TextView textView = new TextView(context);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                    textView.setTextColor(0xFF000000);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    textView.setText(this.title);
                    linearLayout.addView(textView, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                }
            } else {
                // A custom header gets the title text only if titleId names a TextView inside it.
                // A close view, if found, behaves like the negative action.
                if (titleId != -1 && this.title != null) {
                    View textView = headerView.findViewById(titleId);
                    if (textView != null && textView instanceof TextView) {
                        ((TextView) textView).setText(this.title);
                    }
                }

                if (closeId != -1) {
                    View closeView = headerView.findViewById(closeId);
                    if (closeView != null) {
                        closeView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negative();
                            }
                        });
                    }
                }

                // Header, custom and buttons views are added without explicit params, so they get
                // full-width, wrap-content params here when they have none of their own.
                if (headerView.getLayoutParams() == null) {
                    headerView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                }

                // addView throws if the view still has a parent, which happens when the same
                // header view was attached by an earlier build.
                detachFromParent(headerView);
                linearLayout.addView(headerView);
            }

            // message or custom view
            ScrollView scrollView = new ScrollView(context);
            scrollView.setVerticalScrollBarEnabled(false);

            LinearLayout paddingLayout = new LinearLayout(context);
            paddingLayout.setOrientation(LinearLayout.VERTICAL);
            if (customView == null) {
                if (this.message != null) {
                    // Top padding is added only when there is neither a title nor a header;
                    // otherwise the title row already provides the spacing above the message.
                    paddingLayout.setPadding(contentPadding, this.title == null && this.headerView == null ? contentPadding : 0, contentPadding, contentPadding);

                    TextView textView = new TextView(context);
                    textView.setGravity(messageGravity);
                    textView.setTextColor(0xFF000000);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics));
                    textView.setText(this.message);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

                    paddingLayout.addView(textView, layoutParams);
                } else {
                    // With no message, only bottom spacing remains, so the scroll area still
                    // leaves a gap above the buttons.
                    paddingLayout.setPadding(0, 0, 0, contentPadding);
                }
            } else {
                if (customView.getLayoutParams() == null) {
                    customView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                }

                detachFromParent(customView);
                paddingLayout.addView(customView);
            }
            scrollView.addView(paddingLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // A height of 0 with weight 1 sizes the scroll area from the space left by the other
            // rows rather than from its own content height.
            linearLayout.addView(scrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f
            ));

            // buttons
            if (showButtons) {
                // Without a buttonsView, a default row is drawn below a 1px divider: an optional
                // negative button, a 1px vertical divider, and a positive button that is always
                // present.
                if (buttonsView == null) {
                    View splitLine = new View(context);
                    splitLine.setBackgroundDrawable(new ColorDrawable(0xFFB3B3B3));
                    linearLayout.addView(splitLine, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 1
                    ));

                    LinearLayout buttonsLayout = new LinearLayout(context);
                    buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

                    if (negativeText != null) {
                        TextView textView = new TextView(context);
                        StateListDrawable drawable = new StateListDrawable();
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(0xFFD9D9D9);
                        // Corner radii are x/y pairs for top-left, top-right, bottom-right and
                        // bottom-left, so only the bottom-left corner is rounded to match the
                        // card.
                        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 15, 15});
                        // Only the pressed-and-enabled state has a drawable, so the button shows
                        // no background otherwise.
                        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawable);
                        textView.setBackgroundDrawable(drawable);
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                        // The first matching state wins: enabled shows blue, and the empty state
                        // set catches everything else, so a disabled button shows grey.
                        textView.setTextColor(new ColorStateList(new int[][]{
                                new int[]{android.R.attr.state_enabled},
                                new int[]{ }
                        }, new int[]{
                                0xFF3075EF,
                                0xFF999999
                        }));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        textView.setText(negativeText);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The default negative button goes through cancel, so the
                                // callback's onCancel2 runs for it, not onNegative.
                                cancel();
                            }
                        });
                        buttonsLayout.addView(textView, new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                        ));

                        View verticalSplitLine = new View(context);
                        verticalSplitLine.setBackgroundDrawable(new ColorDrawable(0xFFB3B3B3));
                        buttonsLayout.addView(verticalSplitLine, new LinearLayout.LayoutParams(
                                1, ViewGroup.LayoutParams.MATCH_PARENT
                        ));
                    }

                    TextView textView = new TextView(context);
                    StateListDrawable drawable = new StateListDrawable();
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(0xFFD9D9D9);
                    // The positive button always rounds its bottom-right corner, and also the
                    // bottom-left one when there is no negative button, because it then spans the
                    // full width.
                    gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, negativeText == null ? 15 : 0, negativeText == null ? 15 : 0});
                    drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, gradientDrawable);
                    textView.setBackgroundDrawable(drawable);
                    textView.setGravity(Gravity.CENTER);
                    textView.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    textView.setTextColor(new ColorStateList(new int[][]{
                            new int[]{android.R.attr.state_enabled},
                            new int[]{ }
                    }, new int[]{
                            0xFF3075EF,
                            0xFF999999
                    }));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    // Falls back to the literal "OK" when no positive text is set.
                    textView.setText(this.positiveText == null ? "OK" : this.positiveText);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positive();
                        }
                    });
                    // Fake bold is applied through the paint, so no bold typeface is needed.
                    textView.getPaint().setFakeBoldText(true);
                    positiveButton = textView;
                    positiveButton.setEnabled(positiveEnabled);
                    buttonsLayout.addView(textView, new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                    ));

                    linearLayout.addView(buttonsLayout, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                } else {
                    // Custom buttons are wired by id: each found view gets the stored text if it
                    // is a TextView, plus the matching click action. Missing ids are skipped.
                    if (negativeId != -1) {
                        View negativeView = buttonsView.findViewById(negativeId);
                        if (negativeView != null) {
                            if (this.negativeText != null && negativeView instanceof TextView) {
                                ((TextView) negativeView).setText(this.negativeText);
                            }

                            negativeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancel();
                                }
                            });
                        }
                    }

                    if (positiveId != -1) {
                        View positiveView = buttonsView.findViewById(positiveId);
                        if (positiveView != null) {
                            if (this.positiveText != null && positiveView instanceof TextView) {
                                ((TextView) positiveView).setText(this.positiveText);
                            }

                            positiveView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    positive();
                                }
                            });
                        }

                        // positiveButton becomes null when positiveId is set but not found, and
                        // keeps an earlier value when positiveId is -1.
                        positiveButton = positiveView;
                        if (positiveButton != null) {
                            positiveButton.setEnabled(positiveEnabled);
                        }
                    }

                    if (buttonsView.getLayoutParams() == null) {
                        buttonsView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                        ));
                    }

                    detachFromParent(buttonsView);
                    linearLayout.addView(buttonsView);
                }
            } else {
                linearLayout.addView(new View(context), new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0
                ));
            }

            frameLayout.addView(linearLayout, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));

            this.dialog = new AppCompatDialog(context);

            Window window = this.dialog.getWindow();
            // Window features must be requested before content is set, so this comes ahead of
            // setContentView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // A fully transparent window background leaves only the rounded card visible.
            window.setBackgroundDrawable(new ColorDrawable(0));

            this.dialog.setCancelable(cancelable);
            this.dialog.setCanceledOnTouchOutside(cancelable);
            this.dialog.setContentView(frameLayout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            // Runs when the system cancels the dialog, for example by back key or outside touch.
            // If onCancel2 returned true, cancel leaves the field pointing at this dialog, and it
            // is shown again, so the callback can veto the cancel.
            this.dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel();
                    if (DialogBuilder.this.dialog != null && DialogBuilder.this.dialog == dialog) {
                        DialogBuilder.this.dialog.show();
                    }
                }
            });
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reports every dismissal, including those that follow cancel, to the
                    // callback.
                    if (callback != null) {
                        callback.onDismiss2(DialogBuilder.this);
                    }
                }
            });
            this.dialog.show();
        }
    }

    /**
     * Removes the view from its current parent so it can be attached to the newly built tree.
     */
    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * onPositive, onNegative and onCancel2 return true to keep the dialog open and false to let
     * the builder close it. onNegative defaults to false.
     */
    public static abstract class ButtonCallback {
        public abstract boolean onPositive(DialogBuilder builder);

        public abstract boolean onCancel2(DialogBuilder builder);

        public boolean onNegative(DialogBuilder builder) {
            return false;
        }

        public boolean onDismiss2(DialogBuilder builder) {
            return false;
        }
    }
}
