package com.caltezo.core.widget

import android.content.Context
import android.os.CountDownTimer
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * The "send code" button of the verification forms: once a code is sent, it counts down from
 * [setTimeSum] seconds (60 unless set), disabled and showing the seconds left, then shows its own
 * text again, is enabled and tells the finish listener.
 */
class SecretCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    fun interface OnFinishListener {
        fun onFinish()
    }

    private var timeSum = 60
    private var label: CharSequence? = null
    private var timer: CountDownTimer? = null
    private var finishListener: OnFinishListener? = null

    fun setTimeSum(seconds: Int) {
        timeSum = seconds
    }

    fun setOnFinishListener(listener: OnFinishListener?) {
        finishListener = listener
    }

    @JvmOverloads
    fun startCountdown(listener: OnFinishListener? = null) {
        if (listener != null) finishListener = listener
        timer?.cancel()
        if (label == null) label = text
        isEnabled = false
        text = "${timeSum}s"
        timer = object : CountDownTimer(timeSum * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                resetCountdown()
                finishListener?.onFinish()
            }
        }.start()
    }

    /** Stops a running countdown and shows the button's own text, enabled. */
    fun resetCountdown() {
        timer?.cancel()
        timer = null
        label?.let { text = it }
        label = null
        isEnabled = true
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}
