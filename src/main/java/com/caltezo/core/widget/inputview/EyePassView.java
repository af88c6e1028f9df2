/*
 * A compound password field that reads a hint and a text color from its attributes, inflates its
 * layout and starts with the text masked. Tapping the eye icon flips passwordVisible.
 * updatePasswordMode then switches the transformation method and the icon, and moves the cursor to
 * the end.
 */
package com.caltezo.core.widget.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltezo.core.R;

public class EyePassView extends RelativeLayout {

    private String hint;
    private EditText editText;
    private ImageView eyeIcon;

    /**
     * Starts false, so the field is masked and shows the closed-eye icon when created.
     */
    private boolean passwordVisible = false;
    private int textColor;

    public EyePassView(Context context) {
        this(context, null);
    }

    public EyePassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EyePassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EyePassView);
            hint = typedArray.getString(R.styleable.EyePassView_eyePassHint);
            // title_color is used when attrs are absent or lack txtColor.
            textColor = typedArray.getColor(R.styleable.EyePassView_txtColor, getResources().getColor(R.color.title_color));
            typedArray.recycle();
        } else {
            textColor = getResources().getColor(R.color.title_color);
        }

        inflate(getContext(), R.layout.view_eye_pass, this);
        editText = (EditText) findViewById(R.id.et_pass);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);

        editText.setHint(hint);
        editText.setTextColor(textColor);
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                updatePasswordMode();
            }
        });
        // Applies the starting state, which sets the closed-eye icon that the layout alone might
        // not show.
        updatePasswordMode();
    }

    public String getText() {
        return editText == null ? "" : editText.getText().toString();
    }

    /**
     * Gives direct access to the inner field, for example to add listeners that this view does not
     * offer.
     */
    public EditText getEdit() {
        return editText;
    }

    private void updatePasswordMode() {
        if (passwordVisible) {
            // HideReturnsTransformationMethod shows the characters as typed, so the password
            // becomes readable.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_eye_open_white));
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_login_eye_close_white));
        }
        // Puts the cursor after the last character after each toggle, whatever the text length.
        editText.setSelection(editText.getText().length());
    }
}
