/*
 * Result callback that switches a StatefulView between its content, empty, loading and error
 * states. It passes the matching sub-view to hooks that subclasses override. If the view is null,
 * only the hooks run, with a null root.
 */
package com.caltezo.core.arch.data

import android.view.View

abstract class StatefulObserver<T>(private var view: StatefulView?, private var retryable: Boolean) : StatefulData.ResultCallback<T> {

    abstract fun isEmpty(t: T): Boolean

    override fun onSuccess(data: T) {
        // The subclass's isEmpty chooses the branch, so the same success result can show either
        // the empty state or the content state.
        if (isEmpty(data)) {
            view?.showState(StatefulView.Status.Empty, retryable)
            showEmpty(data, getStatusView(StatefulView.Status.Empty))
        } else {
            view?.showState(StatefulView.Status.Content, retryable)
            showContent(data, getStatusView(StatefulView.Status.Content))
        }
    }

    override fun onLoading() {
        view?.showState(StatefulView.Status.Loading, retryable)
        showLoading(getStatusView(StatefulView.Status.Loading))
    }

    override fun onError(error: Throwable) {
        view?.showState(StatefulView.Status.Error, retryable)
        bindRetry(error, getStatusView(StatefulView.Status.Error))
    }

    private fun getStatusView(status: StatefulView.Status) = view?.viewFor(status)

    open fun getRetryViewId(): Int = 0 // id as R.id.xxx

    open fun showLoading(root: View?) {}

    open fun showEmpty(data: T, root: View?) {}

    open fun showContent(data: T, root: View?) {
    }

    open fun bindRetry(error: Throwable, root: View?) {
        // The retry listener is attached only when the error view exists and getRetryViewId
        // returns a positive id, so the default of 0 leaves retry off.
        if (root != null && getRetryViewId() > 0) root.findViewById<View>(getRetryViewId())?.let { it.setOnClickListener(RetryClickListener(it, this)) }
    }

    open fun onRetryClick(view: View) {
    }
}
