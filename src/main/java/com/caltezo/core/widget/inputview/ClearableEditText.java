/*
 * An EditText that shows its right compound drawable only while it has focus and holds text, and
 * clears the text when that drawable is tapped. The drawables are captured once in init, and only
 * the right slot (index 2) is switched between the captured drawable and null. The text watcher
 * and the focus listener both keep the right slot in step with that rule.
 */
package com.caltezo.core.widget.inputview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

public class ClearableEditText extends ClickableDrawableEditText {
    /**
     * A snapshot in left, top, right, bottom order, taken once in init. Drawables set later are
     * not added to it, and the right entry is what comes back whenever the icon is shown.
     */
    private Drawable[] compoundDrawables;
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
            // On gaining focus the icon appears only if there is text. On losing focus it is
            // hidden whatever the text.
            if (hasFocus) {
                String inputText = getText().toString();
                if (inputText.length() > 0) {
                    // These calls go through ClickableDrawableEditText.setCompoundDrawables, which
                    // also records the drawables used for its touch hit-testing.
                    ClearableEditText.this.setCompoundDrawables(compoundDrawables[0],
                            compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                }
            } else {
                ClearableEditText.this.setCompoundDrawables(compoundDrawables[0],
                        compoundDrawables[1], null, compoundDrawables[3]);
            }
        }
    };
    /**
     * Only a RIGHT tap clears the text. setText("") then fires afterTextChanged, which hides the
     * icon again.
     */
    private ClickableDrawableEditText.OnDrawableClickListener drawableClickListener = new ClickableDrawableEditText.OnDrawableClickListener() {
        public void onDrawableClick(ClickableDrawableEditText.OnDrawableClickListener.DrawablePosition pos) {
            if (pos == ClickableDrawableEditText.OnDrawableClickListener.DrawablePosition.RIGHT) {
                setText("");
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            if (s.length() > 0 && hasFocus()) {
                // The null check avoids resetting the drawables when the icon is already shown.
                // The else branch likewise acts only when the icon is visible.
                if (ClearableEditText.this.getCompoundDrawables()[2] == null) {
                    ClearableEditText.this.setCompoundDrawables(compoundDrawables[0],
                            compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                }
            } else {
                if (ClearableEditText.this.getCompoundDrawables()[2] != null) {
                    ClearableEditText.this.setCompoundDrawables(compoundDrawables[0],
                            compoundDrawables[1], null, compoundDrawables[3]);
                }
            }
        }
    };

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors after super, so it captures the drawables set from XML
     * attributes.
     */
    public void init() {
        compoundDrawables = getCompoundDrawables();
        // At construction the view usually has no focus, so the icon normally starts hidden.
        if (getText().length() == 0 || !hasFocus()) {
            setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null,
                    compoundDrawables[3]);
        }
        addTextChangedListener(textWatcher);
        // This is the view's single focus listener. Calling setOnFocusChangeListener later
        // replaces it and stops the icon from following focus.
        setOnFocusChangeListener(focusChangeListener);
        setOnDrawableClickListener(drawableClickListener);
    }
}
