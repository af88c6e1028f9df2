/*
 * Shows a loading dialog only after a 500 ms delay, so that quick operations never flash it. Once
 * the dialog is shown, hiding it is delayed by another 500 ms, so a hide followed quickly by a
 * show keeps the same dialog. showPending means a show was requested and not yet hidden; shown
 * means the show delay fired while still pending. An optional 20 s timeout dismisses everything.
 * All timer callbacks run on the main thread.
 */
package com.caltezo.core.widget.dialog

import android.content.Context
import com.caltezo.core.R
import com.caltezo.core.app.CoreApplicationDelegate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class LoadingDialogManager {
    /**
     * Drops errors from the timer subscriptions instead of leaving them without an error handler.
     */
    private val errorHandler = ErrorConsumer()

    /**
     * Only the timeout timer is kept; the delay timers cannot be cancelled, so their callbacks
     * re-check showPending before acting.
     */
    private var timeoutSubscription: Disposable? = null

    private var dialog: LoadingDialog? = null
    private var shown = false
    private var showPending = false

    fun show(context: Context?, message: String? = "", cancelable: Boolean = true, withTimeout: Boolean = true, progressTitle: String = CoreApplicationDelegate.app.resources.getString(R.string.app_name)) {
        // Each show call restarts the 20 s timeout from zero.
        timeoutSubscription?.dispose()

        // A repeated show while one is pending starts no second delay timer; a null context skips
        // creation, though the timeout below still starts.
        if (!showPending && context != null) {
            showPending = true

            // When a dialog still exists, for example after hide but before its delay ran, no
            // timer starts. Example: show at 0 s, hide at 1 s, show at 1.2 s; at 1.5 s hide's
            // callback sees showPending true and keeps the dialog.
            if (dialog == null) Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A hide within the 500 ms clears showPending, so nothing is created.
                    if (showPending) {
                        shown = true
                        if (dialog == null) {
                            dialog = LoadingDialog(context)
                            dialog!!.progressTitle = progressTitle
                            dialog!!.setCancelable(cancelable)
                            if (!message.isNullOrEmpty()) {
                                dialog!!.setProgressText(message)
                            } else {
                                dialog!!.showProgress()
                            }
                        }
                    }
                }, errorHandler)
        }

        if (withTimeout) {
            timeoutSubscription = Observable.timer(20, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    dismissImmediately()
                }, errorHandler)
        }
    }

    fun hide() {
        // A hide with no pending show does nothing.
        if (!showPending) return

        showPending = false
        // Not yet shown means the delay has not fired, so dismissal happens at once.
        if (shown) {
            Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A show arriving within these 500 ms cancels the dismissal.
                    if (!showPending) {
                        shown = false
                        dismissDialog()
                    }
                }, errorHandler)
        } else {
            dismissDialog()
        }
    }

    fun dismissImmediately() {
        // Clearing both flags makes any pending delay callbacks do nothing.
        showPending = false
        shown = false
        dismissDialog()
    }

    private fun dismissDialog() {
        if (dialog != null) {
            if (dialog!!.isShowing) dialog!!.dismiss()
            // Clearing the reference lets the next show build a fresh dialog.
            dialog = null
        }
    }

    class ErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // 错误被忽略
        }
    }
}
