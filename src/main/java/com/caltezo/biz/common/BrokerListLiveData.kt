/*
 * Loads the broker list and publishes it as stateful live data, choosing between a recently stored
 * copy and a network request. Each load reads the saved load time, and CachedBrokerFetcher either
 * returns the stored list, if it was saved within the last ten seconds, or queries the server. A
 * successful server response is copied and persisted before it is delivered on the main thread,
 * tagged with the request version. When loading fails, the stored or bundled list is reported as
 * success, and an error is reported only if neither exists. A bus event triggers refresh once
 * requests become available, because until then no server fetch is attempted.
 */
package com.caltezo.biz.common

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.net.BrokersApiService
import com.caltezo.biz.net.common.WsSessionManager
import com.caltezo.core.arch.data.StatefulData
import com.caltezo.core.arch.data.StatefulResourceLiveData
import com.caltezo.core.arch.reactivex.LiveDataAction
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.arch.reactivex.ResponseConsumer
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.util.IoUtils
import com.caltezo.core.util.SPUtils
import com.caltezo.requests.ServiceManager
import com.caltezo.rxutils.RxBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object BrokerListLiveData : StatefulResourceLiveData<List<BrokerInfo>>() {
    // Callers reach the object as BrokerListLiveData.instance.
    @JvmField
    val instance = this


    private const val TAG = "BrokerListLiveData"
    /**
     * Preference keys for the stored list and the moment it was stored; saveBrokers writes both
     * together.
     */
    private const val KEY_BROKER_INFO = "broker_list_info"
    private const val KEY_LAST_LOAD_TIME = "broker_list_last_update_time"
    /**
     * Example: a list saved 4,000 ms ago is reused, while one saved 15,000 ms ago leads to a fresh
     * server request.
     */
    private const val MAX_VALID_TIME_MS = 10 * 1000L
    private const val LOCAL_BROKER_FILE = "local_brokers.json"

    init {
        // Subscribed when the object is first touched and never disposed, so every later
        // ev_request_inited event forces a reload.
        RxBus.observe("ev_request_inited").subscribe(ForceLoadSubscriber)
    }

    override fun createRequest(version: Int): Disposable {
        Log.i(TAG, "BrokerListLiveData-->asyncLoad() version:$version" + "  requestInited:" + WsSessionManager.isInitialized())
        // The stored time is 0 when nothing has been saved yet, which fetchBrokers treats as
        // having no usable cache.
        return Observable.just(SPUtils.getLong(KEY_LAST_LOAD_TIME, 0L))
            .flatMap(CachedBrokerFetcher)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                LoadObserver(version),
                LoadErrorConsumer(version),
                LiveDataAction(this, version))
    }

    /**
     * Returns the preference cache, or the asset list when the cache is missing or empty; the
     * result is null only when both are unavailable.
     */
    fun nextVersion(): List<BrokerInfo>? {
        var listCache = SPUtils.getArrayList(KEY_BROKER_INFO, BrokerInfo::class.java)
        if (listCache == null || listCache.size == 0) {
            val list = loadLocalBrokers()
            if (list != null) {
                listCache = ArrayList(list)
            }
        }
        return listCache
    }

    private fun saveBrokers(list: List<BrokerInfo>) {
        SPUtils.put(KEY_BROKER_INFO, list)
        // The timestamp is written only here, after a successful fetch, so a fallback to the asset
        // list never counts as fresh.
        SPUtils.put(KEY_LAST_LOAD_TIME, System.currentTimeMillis())
    }

    override fun shouldRefresh(): Boolean {
        return false
    }

    private fun loadLocalBrokers() : List<BrokerInfo>? {
        var list: List<BrokerInfo>? = null
        val brokerJson = IoUtils.readAsset(LOCAL_BROKER_FILE)
        if (!TextUtils.isEmpty(brokerJson)) {
            // A blank or missing asset leaves the result null instead of producing an empty list.
            list = JSON.parseArray(brokerJson, BrokerInfo::class.java)
        }
        return list
    }

    object CachedBrokerFetcher :
        Function<Any, Observable<BaseResp<List<BrokerInfo>>>> {
        override fun apply(lastLoadTime: Any): Observable<BaseResp<List<BrokerInfo>>> {
            // The upstream value comes from SPUtils.getLong, so the cast holds.
            return fetchBrokers(lastLoadTime as Long)
        }

        fun fetchBrokers(lastLoadTime: Long): Observable<BaseResp<List<BrokerInfo>>> {
            val nowMills = System.currentTimeMillis()
            val duration = nowMills - lastLoadTime
            var cachedList: List<BrokerInfo>? = null
            // Both conditions are needed: a zero time means the list was never saved, and an age
            // of exactly 10,000 ms still counts as fresh.
            if (lastLoadTime != 0L && duration <= MAX_VALID_TIME_MS) {
                cachedList = nextVersion()
            }
            // With no fresh cache and the session not yet initialized, the else branch wraps a
            // null list.
            return if (cachedList == null && WsSessionManager.isInitialized()) {
                ServiceManager.getService(BrokersApiService::class.java)
                    .brokerList()
                    .toObservable()
                    .map(ResponseCopier)
                    .doOnNext(ResultSaver)
            } else {
                // A synthetic code-0 response lets cached data and server data flow through the
                // same success path.
                val resp = BaseResp<List<BrokerInfo>>()
                resp.data = cachedList
                resp.code = 0
                Observable.just(resp)
            }
        }

        object ResultSaver :
            Consumer<BaseResp<List<BrokerInfo>>> {
            override fun accept(resp: BaseResp<List<BrokerInfo>>) {
                saveResult(resp)
            }

            fun saveResult(resp: BaseResp<List<BrokerInfo>>) {
                // Failed or empty responses are not saved, so they never replace the stored list
                // or reset its timestamp.
                if (resp.isSucceedAndDataValid) {
                    val list = resp.data
                    saveBrokers(list)
                }
            }
        }

        object ResponseCopier :
            Function<BaseResp<ArrayList<BrokerInfo>>, BaseResp<List<BrokerInfo>>> {
            override fun apply(response: BaseResp<ArrayList<BrokerInfo>>): BaseResp<List<BrokerInfo>> {
                return copyResponse(response)
            }

            /**
             * Copies the response, putting valid data into a new list.
             */
            fun copyResponse(response: BaseResp<ArrayList<BrokerInfo>>): BaseResp<List<BrokerInfo>> {
                // Status fields are copied one by one because the source and result responses have
                // different generic types.
                val copy = BaseResp<List<BrokerInfo>>()
                copy.code = response.code
                copy.msg = response.msg
                copy.detailMsg = response.detailMsg

                if (response.isDataValid) {
                    // Valid data is copied into a new list, so later changes to the response's
                    // list do not reach observers.
                    copy.data = ArrayList(response.data)
                } else {
                    copy.data = response.data
                }
                return copy
            }
        }
    }

    object ForceLoadSubscriber : Consumer<Any> {
        override fun accept(s: Any) {
            // The only subscription is to the ev_request_inited topic, so the event is handled as
            // a String.
            onRequestInited(s as String)
        }

        fun onRequestInited(ev: String) {
            Log.d(TAG, "ev_request_inited-->forceLoad")
            BrokerListLiveData.refresh()
        }
    }

    /**
     * Holds the version captured in createRequest, so every dispatch names the load it belongs to.
     */
    private class LoadObserver(private val version: Int) : ResponseConsumer<List<BrokerInfo>>() {
        override fun onSuccess(t: List<BrokerInfo>) {
            dispatchIfCurrent(StatefulData.success(t), version)
        }

        override fun onError(error: Throwable) {
            // An unsuccessful response still shows the stored or asset list when one exists.
            val localList = nextVersion()
            if (localList != null) {
                dispatchIfCurrent(StatefulData.success(localList), version)
            } else {
                dispatchIfCurrent(StatefulData.error(error), version)
            }
        }
    }

    /**
     * Handles exceptions thrown by the stream itself, such as a failed request, with the same
     * fallback as LoadObserver.
     */
    private class LoadErrorConsumer(private val version: Int) : ErrorConsumer() {
        override fun onError(e: Throwable) {
            val localList = nextVersion()
            if (localList != null) {
                dispatchAndRelease(StatefulData.success(localList), version)
            } else {
                dispatchAndRelease(StatefulData.error(e), version)
            }
        }
    }
}
