/*
 * Publishes the current account's agreement status as stateful LiveData, where 0 and 1 are real
 * answers and -1 means unknown. createRequest reads the stored status and passes it through
 * AgreementStatusFetcher. The fetcher queries the server only when the status is unknown and a
 * user is logged in. The mapper turns invalid or out-of-range replies into -1, and the saver
 * persists only 0 or 1. The result is delivered on the main thread tagged with the request key. On
 * any error the stored status is still published as a success, and this success path is what
 * AgreementManager listens for.
 */
package com.caltezo.okex.ui.mine.agreements

import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.data.StatefulResourceLiveData
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.arch.reactivex.LiveDataAction
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object AgreementStatusSource : StatefulResourceLiveData<Int>() {

    /**
     * Returns the status stored under the current login name plus suffix, or -1 when none is
     * stored.
     */
    fun nextVersion(): Int = SPUtils.getInt(
            "${AccountManager.getInstance().getCurrentAccount().loginName}SP_KEY_AGREEMENT_STATUS",
            -1)

    /**
     * Writes under the same key that nextVersion reads, so a saved value is returned by the next
     * request without a network call.
     */
    fun saveStatus(status: Int) = SPUtils.put(
                    "${AccountManager.getInstance().getCurrentAccount().loginName}SP_KEY_AGREEMENT_STATUS",
            status)

    override fun createRequest(key: Int): Disposable {
        // Read once per request; the error consumer keeps this value so that a failure republishes
        // it.
        val version = nextVersion()
        return Flowable
                .just(version)
                .flatMap(AgreementStatusFetcher)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        StatusSuccessConsumer(key),
                        StatusErrorConsumer(version, key),
                        LiveDataAction(this, key)
                )
    }

    private object AgreementStatusFetcher : Function<Int, Flowable<Int>> {

        override fun apply(status: Int): Flowable<Int> = fetchIfUnknown(status)

        // Only asks the server when no status is stored and a user is logged in
        fun fetchIfUnknown(status: Int): Flowable<Int> {
            // A stored 0 or 1 is emitted directly. When the status is -1 and no one is logged in,
            // -1 is emitted without any request.
            if (status == -1 && AccountManager.getInstance().isLoggedIn) {
                return ServiceManager.getService(ApiService::class.java)
                        .agreement
                        .map(AgreementResponseMapper)
                        .doOnNext(AgreementStatusSaver)
            }

            return Flowable.just(status)
        }

        private object AgreementResponseMapper : Function<BaseResp<Int>, Int> {
            override fun apply(t: BaseResp<Int>): Int = toStatus(t)
            fun toStatus(t: BaseResp<Int>): Int {
                if (t.isSucceedAndDataValid) {
                    val status: Int = t.data!!
                    // Only 0 and 1 are accepted; for example, a valid reply carrying 2 maps to -1.
                    if (0 <= status && 1 >= status) {
                        return status
                    }
                }
                return -1
            }
        }

        private object AgreementStatusSaver : Consumer<Int> {
            override fun accept(integer: Int) = save(integer)
            fun save(integer: Int) {
                // A -1 from the mapper is not saved, so the next request asks the server again.
                if (0 <= integer && 1 >= integer) {
                    saveStatus(integer)
                }
            }
        }

    }

    private class StatusSuccessConsumer(private val key: Int) : EmptyConsumer<Any>() {
        /**
         * The emitted value is cast to Number and converted to Int before it is wrapped as a
         * success.
         */
        override fun accept(value: Any) = postSuccess((value as Number).toInt())
        fun postSuccess(value: Int) = dispatchIfCurrent(StatefulData.success<Int>(value), key)
    }

    // On failure the locally stored status is published instead
    private class StatusErrorConsumer(
            private val status: Int,
            private val key: Int) : ErrorConsumer() {
        override fun accept(value: Throwable) = onError(value)
        /**
         * The error is wrapped as a success carrying the stored status, so a network failure with
         * nothing stored publishes success(-1) rather than an error state.
         */
        override fun onError(e: Throwable) = dispatchAndRelease(StatefulData.success<Int>(status), key)
    }
}
