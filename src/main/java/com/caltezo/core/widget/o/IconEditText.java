package com.caltezo.core.widget.o;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An input row: a tip (text and/or icon), the EditText, a clear icon shown while there is text and an
 * eye icon that shows or hides a password. Text that does not match the regex shows the warning
 * background.
 */
public class IconEditText extends LinearLayout {
    private final TextView tipView;
    private final EditText editText;
    private final ImageView clearView;
    private final ImageView eyeView;
    private final Drawable normalBackground;
    private Drawable warnBackground;
    private String regex;
    private boolean eyeChecked;

    public IconEditText(Context context) {
        this(context, null);
    }

    public IconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        normalBackground = getBackground();
        tipView = new TextView(context);
        tipView.setVisibility(GONE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearView = new ImageView(context);
        clearView.setVisibility(GONE);
        clearView.setOnClickListener(v -> editText.setText(""));
        addView(clearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        eyeView = new ImageView(context);
        eyeView.setVisibility(GONE);
        eyeView.setOnClickListener(v -> setEyeChecked(!eyeChecked));
        addView(eyeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateState();
            }
        });
    }

    private void updateState() {
        String text = getText();
        clearView.setVisibility(clearView.getDrawable() != null && !text.isEmpty() ? VISIBLE : GONE);
        if (warnBackground != null) {
            boolean wrong = regex != null && !text.isEmpty() && !text.matches(regex);
            setBackground(wrong ? warnBackground : normalBackground);
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHintTextColor(ColorStateList color) {
        editText.setHintTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        editText.setTextSize(unit, size);
    }

    public void setTextColor(ColorStateList color) {
        editText.setTextColor(color);
    }

    public void setInputType(int type) {
        Typeface typeface = editText.getTypeface();
        editText.setInputType(type);
        editText.setTypeface(typeface);
    }

    public void setDigits(String digits) {
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void setMaxLength(int maxLength) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setRegex(String regex) {
        this.regex = regex;
        updateState();
    }

    public void setWarnBackground(Drawable background) {
        warnBackground = background;
        updateState();
    }

    public void setTipColor(ColorStateList color) {
        tipView.setTextColor(color);
    }

    public void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
    }

    public void setTipIcon(Drawable icon) {
        tipView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        tipView.setVisibility(VISIBLE);
    }

    public void setTipTextWidth(int width) {
        tipView.setWidth(width);
    }

    /**
     * Space between the tip icon and its text, and around the clear and eye icons.
     */
    public void setIconPadding(int padding) {
        tipView.setCompoundDrawablePadding(padding);
        clearView.setPadding(padding, padding, padding, padding);
        eyeView.setPadding(padding, padding, padding, padding);
    }

    public void setClearIcon(Drawable icon) {
        clearView.setImageDrawable(icon);
        updateState();
    }

    public void setIconClearMarginRight(int margin) {
        ((LayoutParams) clearView.getLayoutParams()).rightMargin = margin;
        clearView.requestLayout();
    }

    public void setEyeIcon(Drawable icon) {
        eyeView.setImageDrawable(icon);
        eyeView.setVisibility(VISIBLE);
        setEyeChecked(eyeChecked);
    }

    /**
     * Checked shows the text; unchecked hides it as a password. Without an eye icon the text is left as it is.
     */
    public void setEyeChecked(boolean checked) {
        eyeChecked = checked;
        if (eyeView.getDrawable() == null) return;
        eyeView.setSelected(checked);
        editText.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.length());
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
