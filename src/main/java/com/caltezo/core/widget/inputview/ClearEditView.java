/*
 * A compound view that inflates a layout holding an EditText and a clear icon into itself and
 * exposes the field's text, its focusability and the icon's click listener. A click listener set
 * on the container is also given to the inner field. Clearing the text is left to the listener
 * passed to setClearListener.
 */
package com.caltezo.core.widget.inputview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltezo.core.R;

public class ClearEditView extends RelativeLayout {
    private EditText input;
    private ImageView clearIcon;

    public ClearEditView(Context context) {
        this(context, null);
    }

    public ClearEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates with this view as the root, so the children are attached to it and findViewById
        // can locate them right after.
        inflate(getContext(), R.layout.view_clear_edit, this);
        input = (EditText) findViewById(R.id.et_clear_input);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
    }

    public void setTextAndFocus(String text, boolean focus) {
        input.setText(text);
        // With both focus flags set to false, the field cannot be edited by touch, but the
        // listener set through setOnClickListener still receives taps.
        input.setFocusable(focus);
        input.setFocusableInTouchMode(focus);
    }

    public void setClearListener(OnClickListener listener) {
        clearIcon.setOnClickListener(listener);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The guard covers calls made before the constructor has assigned input.
        if (input != null) {
            input.setOnClickListener(l);
        }
    }

    public String getText() {
        // Returns "" rather than null when the inner field is not yet set.
        return input == null ? "" : input.getText().toString();
    }
}
