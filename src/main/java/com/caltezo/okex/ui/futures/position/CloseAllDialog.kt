/*
 * Dialog for the close-all flow, with two modes chosen by the constructor's mode value. In
 * modeCloseAll it shows a wait layout that counts down once per second from resp.timeWait to 0. In
 * that mode it cannot be cancelled, and when the count ends it dismisses itself and calls
 * showCloseAll. Any other mode shows the close-all layout, whose confirm button dismisses and
 * calls closeAll. The countdown starts inside inflateViews during init, before the window is set
 * up, and its subscription is disposed when the dialog leaves its window.
 */
package com.caltezo.okex.ui.futures.position

import android.content.Context
import android.support.v7.app.AppCompatDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.bean.futures.FutureDealAllRequest
import com.caltezo.okex.R
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class CloseAllDialog(context: Context,
                     private val mode: Int,
                     val resp: FutureDealAllRequest.FutureDealAllRes,
                     val showCloseAll: () -> Unit,
                     val closeAll: () -> Unit) : AppCompatDialog(context) {

    companion object {

        /**
         * Never compared against in this class: any mode other than modeCloseAll gets the
         * close-all layout.
         */
        val modeWait = 0

        var modeCloseAll = 1
    }

    private var cancelView: TextView? = null
    var waitTimeView: TextView? = null
    private var closeAllView: TextView? = null
    private var closeIcon: ImageView? = null
    private var countDownDisposable: Disposable? = null
    init {
        val contentView = inflateViews(context)
        bindData(context)
        setupWindow(context, contentView)
        bindClickListeners()
    }

    private fun bindData(context: Context) {

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the countdown, so its onComplete cannot dismiss or call showCloseAll after the
        // dialog has left its window.
        countDownDisposable?.dispose()
    }

    private fun setupWindow(context: Context, contentView: View) {
        setContentView(contentView)
        setCanceledOnTouchOutside(false)
        if (mode == modeCloseAll) {
            setCancelable(false)
        }
        // With modeCloseAll and timeWait <= 0 the dialog is never shown, because startCountDown
        // has already dismissed and called showCloseAll during inflateViews.
        if (!(mode == modeCloseAll && resp.timeWait <= 0)) {
            show()
        }

        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val windowParams = window!!.attributes
        windowParams.gravity = Gravity.CENTER
        window!!.attributes = windowParams
    }

    private fun bindClickListeners() {

        cancelView?.setOnClickListener { dismiss() }

        closeIcon?.setOnClickListener { dismiss() }

        closeAllView?.setOnClickListener {
            dismiss()
            closeAll()
        }
    }

    private fun inflateViews(context: Context): View {
        val contentView: View

        if (mode == modeCloseAll) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_future_cancel_wait, null)
            // Only waitTimeView is bound in this mode, so cancelView, closeAllView and closeIcon
            // stay null and bindClickListeners attaches nothing.
            waitTimeView = contentView.findViewById(R.id.tv_wait_time) as TextView?
            startCountDown()
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_future_close_all, null)
            cancelView = contentView.findViewById(R.id.tv_cancel) as TextView?
            closeAllView = contentView.findViewById(R.id.tv_close_all) as TextView?
            closeIcon = contentView.findViewById(R.id.iv_close) as ImageView?
        }

        return contentView
    }

    private fun startCountDown() {
        if ( resp.timeWait  <= 0) {
            dismiss()
            showCloseAll()
        } else {
            // interval emits 0, 1, 2, … starting at once. take(timeWait + 1) and map to timeWait -
            // it turn that into timeWait down to 0. For example, timeWait 3 shows 3, 2, 1, 0 over
            // about three seconds, and then onComplete fires.
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take( resp.timeWait  + 1)
                .map { resp.timeWait  - it }
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Long> {
                    override fun onComplete() {
                        dismiss()
                        showCloseAll()
                    }


                    override fun onSubscribe(d: Disposable) {
                        countDownDisposable = d
                    }

                    override fun onNext(t: Long) {
                        showCountDown(t)
                    }



                    override fun onError(e: Throwable) {

                    }

                    fun showCountDown(time: Long) {
                        waitTimeView?.text = context.getString(R.string.count_down_time, time)
                    }

                })
        }
    }
}
