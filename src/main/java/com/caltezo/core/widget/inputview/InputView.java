/*
 * A compound numeric input field with optional add and subtract buttons and their divider views.
 * Hint, button visibility and text size come from attributes and are applied once the layout is
 * inflated. Add and subtract taps go to an OnInputClickListener, and every text change goes to a
 * TextChangeListener as the full current string. Static helpers clean up leading zeros and dots
 * and pass the result to NumberFormatKt2.truncateDecimals.
 */
package com.caltezo.core.widget.inputview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.R;
import com.caltezo.core.ktx.NumberFormatKt2;

public class InputView extends RelativeLayout implements View.OnClickListener {

    private OnInputClickListener clickListener;
    private TextView addButton;
    private TextView subButton;
    private TextView addLine;
    private TextView subLine;
    private EditText content;
    private String inputHint;
    /**
     * In sp units, applied in initViews. 14 is also the default when attributes are missing.
     */
    private int textSize = 14;
    private boolean showAddAndSub = true;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes must be read before initViews, which inflates the layout and applies
        // them.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputView);
            inputHint = typedArray.getString(R.styleable.InputView_inputHint);
            // The defaults (buttons shown, 14) also apply when attrs are absent, through the field
            // initial values.
            showAddAndSub = typedArray.getBoolean(R.styleable.InputView_showAddAndSub, true);
            // Read as an integer, so fractional sizes cannot be set through this attribute.
            textSize = typedArray.getInteger(R.styleable.InputView_inputTextSize, 14);
            typedArray.recycle();
        }
        initViews();
    }

    public void setInputHint(String hint) {
        inputHint = hint;
        // content is null until initViews has run. Before that, only the field is stored.
        if (content != null) {
            content.setHint(inputHint);
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_input, this);
        content = (EditText) findViewById(R.id.et_content);
        addButton = (TextView) findViewById(R.id.add);
        subButton = (TextView) findViewById(R.id.sub);
        subLine = (TextView) findViewById(R.id.sbu_line);
        addLine = (TextView) findViewById(R.id.add_line);

        // All four views share the one flag, so the buttons and their dividers are always shown or
        // hidden together.
        subButton.setVisibility(showAddAndSub ? View.VISIBLE : View.GONE);
        addButton.setVisibility(showAddAndSub ? View.VISIBLE : View.GONE);
        addLine.setVisibility(showAddAndSub ? View.VISIBLE : View.GONE);
        subLine.setVisibility(showAddAndSub ? View.VISIBLE : View.GONE);

        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        setInputHint(inputHint);
        content.addTextChangedListener(textWatcher);
        addButton.setOnClickListener(this);
        // Taps on the text field reach onClick but match neither branch, so they produce no
        // callback.
        content.setOnClickListener(this);
        subButton.setOnClickListener(this);
    }

    /**
     * Field initializers run before the constructor body, so this watcher already exists when
     * initViews registers it.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires for every change, including ones made through setText, and passes the whole
            // current text rather than the changed part.
            String inputStr = charSequence.toString();
            if (textChangeListener != null) {
                textChangeListener.onTextChanged(inputStr);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * 设置输入的内容
     */
    public void setText(String text) {
        content.setText(text);
        // The cursor is moved to the end only when there is text, since setSelection needs a
        // position within the text.
        if (content.getText().length() > 0) {
            content.setSelection(content.getText().length());
        }
    }

    /**
     * Public, so it can also be assigned directly, bypassing setTextChangeListener.
     */
    public TextChangeListener textChangeListener;

    public interface TextChangeListener {
        void onTextChanged(String text);
    }

    public interface OnInputClickListener {
        void onAddClick();

        void onSubClick();
    }

    public void setSubEnable(boolean b) {
        // Only the subtract button can be disabled. The add button stays enabled.
        subButton.setEnabled(b);
    }

    public EditText getContent() {
        return content;
    }

    @Override
    public void onClick(View v) {
        // Sources are matched by identity. With no listener set, the tap is ignored.
        if (v == addButton) {
            if (clickListener != null) {
                clickListener.onAddClick();
            }
        } else if (v == subButton) {
            if (clickListener != null) {
                clickListener.onSubClick();
            }
        }
    }

    public void setInputClickListener(OnInputClickListener inputClickListener) {
        clickListener = inputClickListener;
    }

    /**
     * 如有错误输入，程序矫正数据
     *
     * @param scale 小数点位数
     * @return 小数有效性格式化字符串
     */
    public static String formatDecimal(String str, int scale) {
        // Normalizes first and truncates to scale decimal places only when the result is not
        // empty. For example, "012.345" becomes "12.345" before truncation, and an input of only
        // spaces comes back as "".
        str = normalizeNumber(str);
        if (!TextUtils.isEmpty(str)) {
            str = NumberFormatKt2.truncateDecimals(str, scale);
        }
        return str;
    }

    /**
     * 格式化数字，判空及数字前是否为0
     */
    public static String normalizeNumber(String value) {
        // Null, empty and whitespace-only input all become "". Other strings are not trimmed.
        if (TextUtils.isEmpty(value) || "".equals(value.trim())) {
            value = "";
        } else {
            // 0.开头处理
            if (value.startsWith(".")) {
                // ".5" becomes "0.5".
                value = "0" + value;
            } else if (value.startsWith("00")) {
                // Only one zero is removed per call, so "0005" becomes "005".
                value = value.substring(1);
            } else {
                // 以0打头，矫正一次
                if (value.length() >= 2 && value.startsWith("0") && !"0".equals(String.valueOf(value.charAt(1))) && !".".equals(String.valueOf(value.charAt(1)))) {
                    value = value.substring(1);
                }
            }
        }
        return value;
    }

    public void setTextChangeListener(TextChangeListener l) {
        this.textChangeListener = l;
    }
}
