/*
 * A titled form row that shows its content either as an editable field or as a read-only text with
 * a right arrow. The mode is picked from the content_clickable attribute at inflation or later by
 * setContentClickable. Each content setter and getter routes to whichever of the two widgets is
 * visible and throws if neither is; when both are visible, contentText wins because every check
 * tests it first. Input type, selection and text watchers act only on the edit field.
 */
package com.caltezo.kyc.customView

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caltezo.kyc.R

class KycInputView : RelativeLayout {
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private lateinit var titleTv: TextView
    private lateinit var contentEdit: EditText
    private lateinit var contentText: TextView
    private lateinit var arrowRight: ImageView

    /**
     * Empty filter array, used to clear any length limit when setContentMaxLength gets a negative
     * value.
     */
    private val filters = arrayOf<InputFilter>()

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflates into this view, so the findViewById calls below search the inflated children.
        inflate(getContext(), R.layout.view_kyc_input, this)

        titleTv = findViewById(R.id.kyc_input_title)
        contentEdit = findViewById(R.id.kyc_input_content_edit)
        contentText = findViewById(R.id.kyc_input_content_text)
        arrowRight = findViewById(R.id.kyc_input_arrow_right)

        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.KycInputView, 0, 0)
            try {
                titleTv.text = ta.getString(R.styleable.KycInputView_title)

                // Clickable mode shows the text and arrow; edit mode shows the field and hides the
                // arrow. Neither branch hides the other content widget.
                if (ta.getBoolean(R.styleable.KycInputView_content_clickable, false)) {
                    contentText.visibility = View.VISIBLE
                    arrowRight.visibility = View.VISIBLE
                } else {
                    contentEdit.visibility = View.VISIBLE
                    arrowRight.visibility = View.GONE
                    // 0 or absent means plain text and 1 means number; other values leave the
                    // field's input type unchanged.
                    val inputType = ta.getInt(R.styleable.KycInputView_editType, 0)
                    setInputType(inputType)

                }
                // Must follow the visibility choice above, since both setters route by visibility.
                setContentText(ta.getString(R.styleable.KycInputView_content_text))
                setContentHint(ta.getString(R.styleable.KycInputView_content_hint))

                // 0 or absent adds no length filter.
                val maxLength = ta.getInt(R.styleable.KycInputView_content_max_lenth, 0)
                if (maxLength > 0) {
                    setContentMaxLength(maxLength)
                }

            } finally {
                ta.recycle()
            }
        }
    }


    fun setInputType(type: Int) {
        // Ignored while the edit field is hidden, so when switching modes call it after
        // setContentClickable(false).
        if (contentEdit.visibility == View.VISIBLE) {
            when (type) {
                0 -> {
                    contentEdit.inputType = InputType.TYPE_CLASS_TEXT
                }

                1 -> {
                    contentEdit.inputType = InputType.TYPE_CLASS_NUMBER
                }
            }
        }
    }


    fun setTitle(title: String?) {
        titleTv.text = title
    }

    /**
     * Returns the empty default array, not the filters on either content widget.
     */
    fun getFilters(): Array<InputFilter> = filters

    fun setContentHint(hint: String?) {
        if (contentText.visibility == View.VISIBLE) {
            contentText.hint = hint
        } else if(contentEdit.visibility == View.VISIBLE){
            contentEdit.hint = hint
        }else{
            throw Exception("edit or text can not all Gone")
        }
    }


    fun setContentText(text: String?) {
        if (contentText.visibility == View.VISIBLE) {
            contentText.text = text
        } else if(contentEdit.visibility == View.VISIBLE){
            contentEdit.setText(text)
        }else{
            throw Exception("edit or text can not all Gone")
        }
    }



    fun setContentMaxLength(maxlength: Int) {
        fun setMaxLen(text: TextView) {
            // 0 would make a LengthFilter that accepts no characters; only negatives restore the
            // empty array, and init never passes 0.
            if (maxlength >= 0) {
                text.filters = arrayOf(InputFilter.LengthFilter(maxlength))
            } else {
                text.filters = filters
            }
        }

        if (contentText.visibility == View.VISIBLE) {
            setMaxLen(contentText)
        } else if(contentEdit.visibility == View.VISIBLE){
            setMaxLen(contentEdit)
        }else{
            throw Exception("edit or text can not all Gone")
        }

    }


    fun setContentEditSelection(selection: Int? = null) {
        if (contentEdit.visibility == View.VISIBLE) {
            if (selection == null) {
                // Null puts the cursor after the last character.
                contentEdit.setSelection(contentEdit.text.length)
            } else {
                contentEdit.setSelection(selection)
            }
        }else{
            // Throws in clickable mode and whenever the edit field is hidden.
            throw Exception("edit can not all Gone")
        }
    }

    /**
     * 控制整个view为点击或编辑状态
     */
    fun setContentClickable(clickable: Boolean) {
        // Only swaps visibility; text, hint and length filter already set on the other widget are
        // not copied over.
        if (clickable) {
            contentEdit.visibility = View.GONE
            contentText.visibility = View.VISIBLE
            arrowRight.visibility = View.VISIBLE
        } else {
            contentText.visibility = View.GONE
            arrowRight.visibility = View.GONE
            contentEdit.visibility = View.VISIBLE
        }
    }


    fun setContentEditEnable(enable: Boolean) {
        // Touches only the edit field, whatever mode is showing.
        contentEdit.isEnabled = enable
    }

    fun getContentText(): String {
        return if (contentText.visibility == View.VISIBLE) {
            contentText.text.toString()
        } else if(contentEdit.visibility == View.VISIBLE){
            contentEdit.text.toString()
        }else{
            throw Exception("edit or text can not all Gone")
        }
    }

    fun addContentTextWatcher(watcher: TextWatcher?){
        // Watchers attach to the edit field even while it is hidden, so changes to contentText
        // never reach them.
        contentEdit.addTextChangedListener(watcher)
    }

    fun removeContentTextWatcher(watcher: TextWatcher?){
        contentEdit.removeTextChangedListener(watcher)
    }
}
