/*
 * Applies XML attributes to the icon edit text base class. These cover standard text attributes
 * and custom tip text, colour and icon, clear icon, warning background, regex and eye-toggle
 * settings. Only the two-argument constructor reads attributes; the one-argument form keeps every
 * base class default. Each value is read from the OEdit styleable set and passed to its setter
 * only when present, so an absent attribute leaves the base default alone. The one exception is
 * the eye state, which is always set.
 */
package com.caltezo.core.widget.o;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.caltezo.core.R;

public class OEdit extends IconEditText{

    public OEdit(Context context) {
        super(context);
    }

    /**
     * Applies each styled attribute through a base class setter, in the order they appear below.
     */
    public OEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OEdit);
        String text = a.getString(R.styleable.OEdit_android_text);
        if (text != null) {
            setText(text);
        }
        String hint = a.getString(R.styleable.OEdit_android_hint);
        if (hint != null) {
            setHint(hint);
        }
        ColorStateList hintTextColor = a.getColorStateList(R.styleable.OEdit_android_textColorHint);
        if (hintTextColor != null) {
            setHintTextColor(hintTextColor);
        }
        // Zero doubles as the absent value, so an explicit size of 0 in XML is ignored; the same
        // rule holds below for the clear icon margin, input type, icon padding, tip width and max
        // length.
        int textSize = a.getDimensionPixelSize(R.styleable.OEdit_android_textSize, 0);
        if (textSize != 0) {
            // getDimensionPixelSize has already converted the dimension to pixels, so the size is
            // applied in PX units to avoid scaling it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        ColorStateList textColor = a.getColorStateList(R.styleable.OEdit_android_textColor);
        if (textColor != null) {
            setTextColor(textColor);
        }
        ColorStateList textColorTip = a.getColorStateList(R.styleable.OEdit_textColorTip);
        if (textColorTip != null) {
            setTipColor(textColorTip);
        }
        String textTip = a.getString(R.styleable.OEdit_textTip);
        if (textTip != null) {
            setTipText(textTip);
        }
        Drawable iconTip = a.getDrawable(R.styleable.OEdit_iconTip);
        if (iconTip != null) {
            setTipIcon(iconTip);
        }
        Drawable iconClear = a.getDrawable(R.styleable.OEdit_iconClear);
        if (iconClear != null) {
            setClearIcon(iconClear);
        }
        int iconClearMarginRight = a.getDimensionPixelSize(R.styleable.OEdit_iconClearMarginRight, 0);
        if (iconClearMarginRight != 0) {
            setIconClearMarginRight(iconClearMarginRight);
        }
        Drawable backgroundWarn = a.getDrawable(R.styleable.OEdit_backgroundWarn);
        if (backgroundWarn != null) {
            setWarnBackground(backgroundWarn);
        }
        // An inputType of none also reads as 0, so it is skipped just like a missing attribute.
        int inputType = a.getInt(R.styleable.OEdit_android_inputType, 0);
        if (inputType != 0) {
            setInputType(inputType);
        }
        int iconPadding = a.getDimensionPixelSize(R.styleable.OEdit_iconPadding,0);
        if (iconPadding != 0){
            setIconPadding(iconPadding);
        }
        int tipWidth = a.getDimensionPixelSize(R.styleable.OEdit_textWidthTip,0);
        if (tipWidth != 0){
            setTipTextWidth(tipWidth);
        }
        int maxLength = a.getInt(R.styleable.OEdit_android_maxLength,0);
        if (maxLength != 0){
            setMaxLength(maxLength);
        }
        String regex = a.getString(R.styleable.OEdit_regex);
        if (regex != null){
            setRegex(regex);
        }
        Drawable eyeIcon = a.getDrawable(R.styleable.OEdit_iconEye);
        if (eyeIcon != null){
            setEyeIcon(eyeIcon);
        }
        // Unlike the other attributes, the eye state is applied every time and falls back to false
        // when the attribute is absent.
        setEyeChecked(a.getBoolean(R.styleable.OEdit_eyeChecked,false));

        String digits = a.getString(R.styleable.OEdit_android_digits);
        if (digits != null){
            setDigits(digits);
        }
        // Hands the TypedArray back to the framework, so no attribute may be read from a after
        // this.
        a.recycle();
    }
}
