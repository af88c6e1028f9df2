/*
 * Keeps four kinds of statistics records (blocked info, app start, app end and simple events) in
 * database DAOs and uploads them in batches through the statistics API, paced by elapsed real
 * time. The save methods trim a table so its existing rows plus the new batch fit maxRecordCount,
 * insert the batch, and then call scheduleReport. App start and end records go straight to the API
 * when connected and are stored only if that upload fails or the network is down. scheduleReport
 * either runs doReport at once or posts reportTask for the remaining delay. doReport merges four
 * load-then-upload streams, and its completion and error handlers reset the shared atomics
 * lastReportTime, useNormalInterval and isReporting. init must run first, because
 * isNetworkConnected reads the lateinit mContext.
 */
package com.caltezo.biz.report

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.db.AppDatabase
import com.caltezo.biz.report.data.BlockedInfo
import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.biz.report.data.bean.CodeTimestamp
import com.caltezo.biz.report.data.bean.RecordDao
import com.caltezo.biz.report.data.bean.ReportItem
import com.caltezo.biz.report.data.bean.SimpleEvent
import com.caltezo.biz.report.data.bean.StatisticsRequest
import com.caltezo.biz.report.repository.StatisticsApiProvider
import com.caltezo.biz.track.BaseTracker
import com.caltezo.core.arch.reactivex.EmptyAction
import com.caltezo.core.arch.reactivex.EmptyConsumer
import com.caltezo.core.arch.reactivex.ErrorConsumer
import com.caltezo.core.arch.reactivex.RxSchedulers
import com.caltezo.core.net.common.NetworkStatusWatcher
import com.caltezo.rxutils.RxBus
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Suppresses the lint warning about a Context held in a static object; init stores
 * context.applicationContext, not the caller's context.
 */
@SuppressLint("StaticFieldLeak")
object DataReporter : BaseTracker(BizModule.appContext) {

    /**
     * Set once by init. Its initialized state is also the init guard read by isInitialized(), and
     * any path that reaches isNetworkConnected before init throws because the property is unset.
     */
    private lateinit var mContext: Context

    /**
     * Interval used after a completed round with no rows left: 300000 ms. These Int values are
     * compared with and subtracted from Long elapsed times.
     */
    private val normalIntervalMs = 300 * 1000
    /**
     * Shorter wait of 120000 ms, used after an upload error or an offline attempt.
     */
    private val retryIntervalMs = 120 * 1000
    /**
     * Passed as the second argument of queryBetween in DaoRangeLoader, so it bounds how many rows
     * each DAO offers per upload round.
     */
    private val queryLimit = 20L
    /**
     * Cap used by the save mappers: they remove overSize rows before inserting so that count plus
     * new items stays within it.
     */
    private val maxRecordCount = 100L

    /**
     * elapsedRealtime stamp of the last offline attempt, failed round or round that left no rows.
     * It starts at 0, so the first check measures time since boot; for example, 3600000 ms after
     * boot the first scheduleReport reports at once.
     */
    private val lastReportTime = AtomicLong(0)
    private val logTag = DataReporter::class.java.simpleName
    /**
     * Picks the interval for canReport and getNextDelay. It is cleared by an offline attempt or
     * ReportErrorHandler and set again by ReportCompletionAction.
     */
    private val useNormalInterval = AtomicBoolean(true)
    /**
     * reportTask is posted here, so delayed checks run on the main thread even when scheduleReport
     * is called from an io thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Ensures only one merged round runs at a time. doReport claims it with compareAndSet; only
     * ReportErrorHandler and ReportCompletionAction release it.
     */
    private val isReporting = AtomicBoolean(false)

    /**
     * Each change to connected calls scheduleReport, which still applies the interval: it reports
     * only if enough time has passed and otherwise reposts the delayed check.
     */
    private val networkListener = object : NetworkStatusWatcher.NetworkChangeListener {
        override fun onNetworkChanged(isNetworkConnected: Boolean, networkInfo: NetworkInfo?) {
            Log.i("DataReporter", "onNetworkStatusChanged() isConnected:$isNetworkConnected")
            if (isNetworkConnected) {
                scheduleReport()
            }
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks in scheduleReport can cancel the one posted
     * earlier.
     */
    private val reportTask = Runnable { scheduleReport() }

    /**
     * Runs its body only on the first call. mContext is assigned before scheduleReport because
     * that call can reach isNetworkConnected. The RxBus subscription is made once and is not
     * disposed here.
     */
    fun init(context: Context) {
        if (!isInitialized()) {
            mContext = context.applicationContext
            NetworkStatusWatcher.getInstance(context).addListener(networkListener)
            AppStartEndTracker.init(context)
            scheduleReport()
            // 添加登录成功事件保存
            RxBus.toFlowable(arrayOf<String>("ev_account_login")).subscribe(object : RxBus.EventCallback<String>() {
                override fun onEvent(event: String?) {
                    // Only a non-null payload stores the user_login event; the payload's content
                    // is not used.
                    if (event != null) {
                        saveSimpleEvents(SimpleEvent("user_login"))
                    }
                }
            })
        }
    }

    /**
     * Becomes true once init has assigned mContext.
     */
    fun isInitialized(): Boolean {
        return this@DataReporter::mContext.isInitialized
    }

    /**
     * The shared entry point for init, the network listener, the save result consumers, reportTask
     * and ReportErrorHandler. For example, in normal mode with 200000 ms elapsed, canReport is
     * false and reportTask is posted for 100000 ms.
     */
    fun scheduleReport() {
        Log.i(logTag, "scheduleReport()")
        if (canReport()) {
            doReport()
        } else {
            // Removing before posting keeps at most one reportTask pending, so repeated saves do
            // not stack up delayed checks.
            mainHandler.removeCallbacks(reportTask)
            val delay = getNextDelay()
            mainHandler.postDelayed(reportTask, delay)
            Log.i(logTag, "postDelayed() time:$delay")
        }
    }

    private fun doReport() {
        // While offline, the attempt time is stamped and the retry interval selected, so checks
        // within the next 120000 ms only post a delay. Nothing is posted here, so the next attempt
        // comes from a later scheduleReport call, such as the network listener or a save.
        if (!isNetworkConnected()) {
            useNormalInterval.set(false)
            lastReportTime.set(SystemClock.elapsedRealtime())
            Log.w(logTag, "start doReport()->network disconnected,return")
            return
        }
        Log.i(logTag, "start doReport()->mIsDoReporting:${isReporting.get()}")
        // A trigger that arrives while a round is running only logs and returns. The running
        // round's completion or error handler clears the flag.
        if (isReporting.compareAndSet(false, true)) {
            val blockedDao = AppDatabase.getDao(BlockedInfo::class.java)
            val appStartInfoDao = AppDatabase.getDao(AppStartInfo::class.java)
            val appEndInfoDao = AppDatabase.getDao(AppEndInfo::class.java)
            val simpleEventDao = AppDatabase.getDao(SimpleEvent::class.java)
            // ReportCompletionAction gets this list to count the rows left in every table after
            // the round.
            val daoList = listOf(blockedDao, appStartInfoDao, appEndInfoDao, simpleEventDao)
            // Each task follows the same chain: just(dao), then DaoRangeLoader reads one batch,
            // then a mapper uploads it and deletes it on response, or emits a placeholder when the
            // batch is empty.
            val blockedInfoTask = Observable.just(blockedDao)
                .map(DaoRangeLoader())
                .flatMap(ReportTracker(blockedDao))

            val appStartTask = Observable.just(appStartInfoDao)
                .map(DaoRangeLoader())
                .flatMap(AppStartInfoReportMapper(appStartInfoDao))

            val appEndTask = Observable.just(appEndInfoDao)
                .map(DaoRangeLoader())
                .flatMap(AppEndInfoReportMapper(appEndInfoDao))

            val simpleEventTask = Observable.just(simpleEventDao)
                .map(DaoRangeLoader())
                .flatMap(SimpleEventReportMapper(simpleEventDao))

            // merge subscribes to all four tasks together. If any upload errors, the merged stream
            // ends in ReportErrorHandler, the remaining tasks are disposed and
            // ReportCompletionAction does not run. Batches whose response already arrived stay
            // deleted.
            Observable.merge(
                listOf(
                    blockedInfoTask,
                    appStartTask,
                    appEndTask,
                    simpleEventTask
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    EmptyResultConsumer(),
                    ReportErrorHandler(),
                    ReportCompletionAction(daoList)
                )
        } else {
            Log.w(logTag, "mIsDoReporting!!!,skip this time")
        }
    }

    // 保存BlockedInfo到本地
    fun saveBlockedInfos(vararg blockedInfos: BlockedInfo) {
        // Blocked info is always stored first and never sent directly; doReport uploads it later.
        // On success BlockedInfoSaveResultConsumer calls scheduleReport; a failure is only logged.
        val resultConsumer = BlockedInfoSaveResultConsumer()
        val errorConsumer = BlockedInfoSaveErrorHandler()
        val recordDao: RecordDao<ReportItem> = AppDatabase.getDao(BlockedInfo::class.java)
        RxSchedulers.subscribeWithSchedulers(
            Observable.just(blockedInfos).map(BlockedInfoSaveMapper(recordDao)), resultConsumer,
            errorConsumer
        )
    }

    /**
     * @categories 数据埋点
     * @description app启动埋点
     */
    fun saveAppStartInfos(vararg appStartInfos: AppStartInfo) {
        // When connected, the items are sent directly. FallbackSaveResultConsumer only logs the
        // response, and AppStartInfoSaveErrorHandler stores the same items if the upload fails.
        // When offline they are stored through AppStartInfoSaveMapper, and a successful insert
        // calls scheduleReport.
        val recordDao: RecordDao<ReportItem> = AppDatabase.getDao(AppStartInfo::class.java)
        if (isNetworkConnected()) {
            reportRequest(
                buildRequest(*appStartInfos), FallbackSaveResultConsumer(recordDao),
                AppStartInfoSaveErrorHandler(recordDao, appStartInfos)
            )
        } else {
            RxSchedulers.subscribeWithSchedulers(
                Observable.just(appStartInfos).map(AppStartInfoSaveMapper(recordDao)),
                SaveRecordResultConsumer(recordDao), SaveRecordErrorHandler(recordDao)
            )
        }


    }

    /**
     * @categories 数据埋点
     * @description app退出埋点
     */
    fun saveAppEndInfos(vararg appEndInfos: AppEndInfo) {
        // Same split as saveAppStartInfos: a direct upload whose error handler stores the items,
        // or an immediate store while offline.
        val recordDao: RecordDao<ReportItem> = AppDatabase.getDao(AppEndInfo::class.java)
        if (isNetworkConnected()) {
            reportRequest(
                buildRequest(*appEndInfos), FallbackSaveResultConsumer(recordDao),
                AppEndInfoSaveErrorHandler(recordDao, appEndInfos)
            )
        } else {
            RxSchedulers.subscribeWithSchedulers(
                Observable.just(appEndInfos).map(AppEndInfoSaveMapper(recordDao)),
                SaveRecordResultConsumer(recordDao), SaveRecordErrorHandler(recordDao)
            )
        }


    }

    /**
     * @categories 数据埋点
     * @description 常用事件埋点
     */
    fun saveSimpleEvents(vararg simpleEvent: SimpleEvent) {
        // Always stored first, like blocked info; the login event subscribed in init arrives here.
        val resultConsumer = SimpleEventSaveResultConsumer()
        val errorConsumer = SimpleEventSaveErrorHandler()
        val recordDao: RecordDao<ReportItem> = AppDatabase.getDao(SimpleEvent::class.java)
        RxSchedulers.subscribeWithSchedulers(
            Observable.just(simpleEvent).map(SimpleEventSaveMapper(recordDao)), resultConsumer,
            errorConsumer
        )
    }

    /**
     * The wait ends at the interval: exactly 300000 ms elapsed reports, so getNextDelay() never
     * returns 0.
     */
    private fun canReport(): Boolean {
        // The comparison is inclusive. For example, in retry mode 119999 ms elapsed gives false
        // and 120000 ms gives true.
        val elapseTime = getElapseTime(lastReportTime.get())
        val timeOk = if (useNormalInterval.get()) {
            elapseTime >= normalIntervalMs
        } else {
            elapseTime >= retryIntervalMs
        }
        Log.i(logTag, "canReport() timeOk:$timeOk  elapseTime:$elapseTime ms")
        return timeOk
    }

    /**
     * Both stamps come from SystemClock.elapsedRealtime, which counts from boot, includes deep
     * sleep and is not moved by wall-clock changes, so the difference stays meaningful.
     */
    private fun getElapseTime(latestReportTime: Long): Long {
        val currentTime = SystemClock.elapsedRealtime()
        val elapseTime = currentTime - latestReportTime
        Log.i(logTag, "getElapseTime->now:$currentTime ms  latest:$latestReportTime ms  elapseTime:$elapseTime ms")
        return elapseTime
    }

    /**
     * This is called only after canReport() returned false, so elapsed time is below the interval
     * and the delay is positive. For example, on retry with 30000 ms elapsed the delay is 90000 ms.
     */
    private fun getNextDelay(): Long {
        val elapseTime = getElapseTime(lastReportTime.get())
        return if (useNormalInterval.get()) {
            normalIntervalMs - elapseTime
        } else {
            retryIntervalMs - elapseTime
        }
    }

    /**
     * Reads the watcher's current state each time. It needs init to have run because it passes
     * mContext.
     */
    private fun isNetworkConnected(): Boolean {
        val networkWatcher = NetworkStatusWatcher.getInstance(mContext)
        return networkWatcher.isNetworkConnected
    }

    /**
     * The client info from ClientInfoMonitor is attached to every request. With no items the
     * request carries only that info, because addAll is skipped.
     */
    private fun <T : ReportItem> buildRequest(vararg reportItems: T): StatisticsRequest<T> {
        val request = StatisticsRequest<T>(ClientInfoMonitor.createClientInfo())
        if (reportItems.isNotEmpty()) {
            request.addAll(reportItems.asList())
        }
        return request
    }


    /**
     * Used by saveAppStartInfos and saveAppEndInfos for direct uploads. Both discard the returned
     * Disposable.
     */
    private fun <T : ReportItem> reportRequest(
        request: StatisticsRequest<T>, resultConsumer: EmptyConsumer<CodeTimestamp>,
        errorConsumer: ErrorConsumer
    ): Disposable {
        return RxSchedulers.subscribeWithSchedulers(
            StatisticsApiProvider.getStatisticsApi().reportData(request),
            resultConsumer, errorConsumer
        )
    }

    /**
     * Pairs the DAO with the rows it returned, so the mapper deletes exactly the rows it uploaded.
     * Runs on the io scheduler set by subscribeOn in doReport.
     */
    class DaoRangeLoader :
        Function<RecordDao<ReportItem>, Pair<RecordDao<ReportItem>, List<ReportItem>>> {
        fun loadRange(recordDao: RecordDao<ReportItem>): Pair<RecordDao<ReportItem>, List<ReportItem>> {
            val reportList = recordDao.queryBetween(0, queryLimit)
            Log.i(logTag, "getRangeList-->size:${reportList.size}  dao:${recordDao::class.java.simpleName}")
            return Pair(recordDao, reportList)
        }

        override fun apply(recordDao: RecordDao<ReportItem>): Pair<RecordDao<ReportItem>, List<ReportItem>> {
            return loadRange(recordDao)
        }
    }

    class ReportTracker(private val dao: RecordDao<ReportItem>) :
        Function<Pair<RecordDao<ReportItem>, List<ReportItem>>, Observable<CodeTimestamp>> {
        /**
         * pair.first is used for the upload and the delete. The constructor's dao appears only in
         * the empty-batch log.
         */
        fun mapToReport(pair: Pair<RecordDao<ReportItem>, List<ReportItem>>): Observable<CodeTimestamp> {
            val items: Array<out ReportItem> = (pair.second as List<BlockedInfo>).toTypedArray()
            return if (items.isNotEmpty()) {
                val recordDao = pair.first
                Log.d(logTag, "reportData()-->size:${pair.second.size}  dao:${recordDao::class.java.simpleName}")
                // doOnNext hands the batch to DeleteConsumer only after the API emits. On an
                // upload error this batch never reaches recordDao.delete and the merged stream
                // fails.
                StatisticsApiProvider.getStatisticsApi().reportData(buildRequest(*items))
                    .doOnNext(DeleteConsumer(items, recordDao))
            } else {
                Log.d(
                    logTag,
                    "reportData()-->size:${pair.second.size},empty data,skip report!  dao:${dao::class.java.simpleName}"
                )
                // A placeholder keeps the empty task emitting so the merged stream can still
                // complete. Its code 1 and timestamp are never read, because EmptyResultConsumer
                // ignores values and no DeleteConsumer is attached on this branch.
                Observable.just(CodeTimestamp(1, System.currentTimeMillis()))
            }
        }

        override fun apply(pair: Pair<RecordDao<ReportItem>, List<ReportItem>>): Observable<CodeTimestamp> {
            return mapToReport(pair)
        }

        /**
         * Captures the exact uploaded batch, so rows saved after the query are not removed when
         * the response arrives.
         */
        private class DeleteConsumer(
            private val items: Array<out ReportItem>,
            private val recordDao: RecordDao<ReportItem>
        ) : Consumer<CodeTimestamp> {
            /**
             * The response is ignored. Any emitted CodeTimestamp, whatever its content, passes the
             * batch to recordDao.delete.
             */
            override fun accept(o: CodeTimestamp?) {
                Log.i(logTag, "doOnNext()-->delete size:${items.size}  dao:${recordDao::class.java.simpleName}")
                recordDao.delete(*items)
            }
        }
    }

    /**
     * The AppStartInfo version of ReportTracker with the same upload, delete and placeholder
     * steps. The four mappers are separate copies, so a change to one must be repeated in the
     * others.
     */
    class AppStartInfoReportMapper(private val dao: RecordDao<ReportItem>) :
        Function<Pair<RecordDao<ReportItem>, List<ReportItem>>, Observable<CodeTimestamp>> {

        /**
         * Deletes the uploaded batch on every emitted response, whatever its content.
         */
        private class DeleteConsumer(
            private val items: Array<out ReportItem>,
            private val recordDao: RecordDao<ReportItem>
        ) : Consumer<CodeTimestamp> {
            override fun accept(o: CodeTimestamp?) {
                Log.i(logTag, "doOnNext()-->delete size:${items.size}  dao:${recordDao::class.java.simpleName}")
                recordDao.delete(*items)
            }
        }

        override fun apply(pair: Pair<RecordDao<ReportItem>, List<ReportItem>>): Observable<CodeTimestamp> {
            val items: Array<out ReportItem> = (pair.second as List<AppStartInfo>).toTypedArray()
            return if (items.isNotEmpty()) {
                val recordDao = pair.first
                Log.d(logTag, "reportData()-->size:${pair.second.size}  dao:${recordDao::class.java.simpleName}")
                StatisticsApiProvider.getStatisticsApi().reportData(buildRequest(*items))
                    .doOnNext(DeleteConsumer(items, recordDao))
            } else {
                Log.d(
                    logTag,
                    "reportData()-->size:${pair.second.size},empty data,skip report!  dao:${dao::class.java.simpleName}"
                )
                // The empty-table placeholder, as in ReportTracker, so this task still emits and
                // completes.
                Observable.just(CodeTimestamp(1, System.currentTimeMillis()))
            }
        }
    }

    /**
     * The AppEndInfo copy of the upload-then-delete mapper.
     */
    class AppEndInfoReportMapper(private val dao: RecordDao<ReportItem>) :
        Function<Pair<RecordDao<ReportItem>, List<ReportItem>>, Observable<CodeTimestamp>> {

        private class DeleteConsumer(
            private val items: Array<out ReportItem>,
            private val recordDao: RecordDao<ReportItem>
        ) : Consumer<CodeTimestamp> {
            override fun accept(o: CodeTimestamp?) {
                Log.i(logTag, "doOnNext()-->delete size:${items.size}  dao:${recordDao::class.java.simpleName}")
                recordDao.delete(*items)
            }
        }

        override fun apply(pair: Pair<RecordDao<ReportItem>, List<ReportItem>>): Observable<CodeTimestamp> {
            // The cast sets AppEndInfo as the element type of the array built by toTypedArray.
            val items: Array<out ReportItem> = (pair.second as List<AppEndInfo>).toTypedArray()
            return if (items.isNotEmpty()) {
                val recordDao = pair.first
                Log.d(logTag, "reportData()-->size:${pair.second.size}  dao:${recordDao::class.java.simpleName}")
                StatisticsApiProvider.getStatisticsApi().reportData(buildRequest(*items))
                    .doOnNext(DeleteConsumer(items, recordDao))
            } else {
                Log.d(
                    logTag,
                    "reportData()-->size:${pair.second.size},empty data,skip report!  dao:${dao::class.java.simpleName}"
                )
                Observable.just(CodeTimestamp(1, System.currentTimeMillis()))
            }
        }
    }

    /**
     * The SimpleEvent copy of the upload-then-delete mapper.
     */
    class SimpleEventReportMapper(private val dao: RecordDao<ReportItem>) :
        Function<Pair<RecordDao<ReportItem>, List<ReportItem>>, Observable<CodeTimestamp>> {

        private class DeleteConsumer(
            private val items: Array<out ReportItem>,
            private val recordDao: RecordDao<ReportItem>
        ) : Consumer<CodeTimestamp> {
            override fun accept(o: CodeTimestamp?) {
                Log.i(logTag, "doOnNext()-->delete size:${items.size}  dao:${recordDao::class.java.simpleName}")
                recordDao.delete(*items)
            }
        }

        override fun apply(pair: Pair<RecordDao<ReportItem>, List<ReportItem>>): Observable<CodeTimestamp> {
            val items: Array<out ReportItem> = (pair.second as List<SimpleEvent>).toTypedArray()
            return if (items.isNotEmpty()) {
                val recordDao = pair.first
                Log.d(logTag, "reportData()-->size:${pair.second.size}  dao:${recordDao::class.java.simpleName}")
                StatisticsApiProvider.getStatisticsApi().reportData(buildRequest(*items))
                    .doOnNext(DeleteConsumer(items, recordDao))
            } else {
                Log.d(
                    logTag,
                    "reportData()-->size:${pair.second.size},empty data,skip report!  dao:${dao::class.java.simpleName}"
                )
                // The placeholder lets the merge complete when no simple events are stored.
                Observable.just(CodeTimestamp(1, System.currentTimeMillis()))
            }
        }

    }

    class BlockedInfoSaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            // For example, 95 stored and 10 new gives 5, so 5 rows go first; 50 stored and 10 new
            // gives -40, so nothing is removed. With 0 stored and 120 new, overSize is 20 but
            // there are no rows to remove, so all 120 are inserted; the cap only trims existing
            // rows.
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                // The first overSize rows returned by queryBetween go to dao.delete before
                // insert writes the new items. The ids from insert go to the result
                // consumer.
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<BlockedInfo>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * The AppStartInfo copy of the trim-then-insert save, used for offline app start saves.
     */
    class AppStartInfoSaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<AppStartInfo>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * The AppEndInfo copy of the trim-then-insert save, used for offline app end saves.
     */
    class AppEndInfoSaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<AppEndInfo>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * The same trimming as AppStartInfoSaveMapper, run by AppStartInfoSaveErrorHandler after a
     * failed direct upload.
     */
    class AppStartInfoRetrySaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<AppStartInfo>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * The same trimming as AppEndInfoSaveMapper, run by AppEndInfoSaveErrorHandler after a failed
     * direct upload.
     */
    class AppEndInfoRetrySaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<AppEndInfo>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * Trims and inserts simple events; it is the only saver that saveSimpleEvents uses.
     */
    class SimpleEventSaveMapper(private val dao: RecordDao<ReportItem>) :
        Function<Array<out ReportItem>, LongArray> {
        private fun asyncSave(items: Array<out ReportItem>): LongArray {
            val dbCount = dao.count()
            val overSize: Long = items.size + dbCount - maxRecordCount
            Log.i(logTag, "asyncSave-->overSize:$overSize  dbCount:$dbCount insertSize:${items.size}")
            if (overSize > 0) {
                val olderList = dao.queryBetween(0, overSize)
                Log.i(logTag, "asyncSave-->pending delete olderList:${olderList.size}")
                if (olderList.isNotEmpty()) {
                    val olderArray: Array<out ReportItem> = (olderList as List<SimpleEvent>).toTypedArray()
                    dao.delete(*olderArray)
                }
            }
            return dao.insert(*items)
        }

        override fun apply(items: Array<out ReportItem>): LongArray {
            return asyncSave(items)
        }
    }

    /**
     * Receives the ids from insert but logs only their count, then calls scheduleReport so the new
     * rows go up once the interval allows.
     */
    class BlockedInfoSaveResultConsumer : EmptyConsumer<LongArray>() {
        override fun onNext(longs: LongArray?) {
            Log.i(logTag, "saveBlockedInfos() size:${longs?.size}")
            scheduleReport()
        }
    }

    /**
     * Holds the items of a direct upload so that on failure they can be stored for a later
     * doReport round.
     */
    class AppStartInfoSaveErrorHandler(
        private val dao: RecordDao<ReportItem>,
        private val items: Array<out ReportItem>
    ) : ErrorConsumer() {
        private class SaveResultConsumer(private val dao: RecordDao<ReportItem>) :
            EmptyConsumer<LongArray>() {
            override fun onNext(longs: LongArray?) {
                Log.i(logTag, "onNext->saveRecord()  dao:${dao::class.java.simpleName}  size:${longs?.size}")
                scheduleReport()
            }
        }

        private class SaveErrorHandler(private val dao: RecordDao<ReportItem>) : ErrorConsumer() {
            override fun onError(e: Throwable?) {
                Log.e(logTag, "onError->saveRecord()  dao:${dao::class.java.simpleName}  error:${e?.message}")
            }
        }

        /**
         * On upload failure the items are stored through AppStartInfoRetrySaveMapper. A successful
         * insert calls scheduleReport; if the insert fails, SaveErrorHandler only logs and no
         * further attempt is made.
         */
        override fun onError(e: Throwable?) {
            Log.e(logTag, "error:${e?.toString()}")
            val resultConsumer = SaveResultConsumer(dao)
            val errorConsumer = SaveErrorHandler(dao)
            RxSchedulers.subscribeWithSchedulers(
                Observable.just(items)
                    .map(AppStartInfoRetrySaveMapper(dao)), resultConsumer, errorConsumer
            )
        }
    }

    /**
     * The AppEndInfo counterpart: it keeps the items of a direct upload and stores them if that
     * upload fails.
     */
    class AppEndInfoSaveErrorHandler(
        private val dao: RecordDao<ReportItem>,
        private val items: Array<out ReportItem>
    ) : ErrorConsumer() {
        private class SaveResultConsumer(private val dao: RecordDao<ReportItem>) :
            EmptyConsumer<LongArray>() {
            override fun onNext(longs: LongArray?) {
                Log.i(logTag, "onNext->saveRecord()  dao:${dao::class.java.simpleName}  size:${longs?.size}")
                scheduleReport()
            }
        }

        private class SaveErrorHandler(private val dao: RecordDao<ReportItem>) : ErrorConsumer() {
            override fun onError(e: Throwable?) {
                Log.e(logTag, "onError->saveRecord()  dao:${dao::class.java.simpleName}  error:${e?.message}")
            }
        }

        /**
         * The failed items are saved through AppEndInfoRetrySaveMapper. Success calls
         * scheduleReport; a save error is only logged.
         */
        override fun onError(e: Throwable?) {
            Log.e(logTag, "error:${e?.toString()}")
            val resultConsumer = SaveResultConsumer(dao)
            val errorConsumer = SaveErrorHandler(dao)
            RxSchedulers.subscribeWithSchedulers(
                Observable.just(items)
                    .map(AppEndInfoRetrySaveMapper(dao)), resultConsumer, errorConsumer
            )
        }
    }

    /**
     * Logs the number of inserted ids, then calls scheduleReport.
     */
    class SimpleEventSaveResultConsumer : EmptyConsumer<LongArray>() {
        override fun onNext(longs: LongArray?) {
            Log.i(logTag, "saveSimpleEvent() size:${longs?.size}")
            scheduleReport()
        }
    }

    /**
     * Handles successful direct uploads. Nothing is written to the DAO; dao appears only in the
     * log.
     */
    class FallbackSaveResultConsumer(private val dao: RecordDao<ReportItem>) :
        EmptyConsumer<CodeTimestamp>() {
        override fun onNext(resp: CodeTimestamp?) {
            Log.i(
                logTag, "onNext->doReportFallbackSave()" +
                        "  dao:${dao::class.java.simpleName}" +
                        "  resp:${resp?.toString()}"
            )
        }
    }

    /**
     * A failed simple event save is only logged: no retry and no scheduleReport.
     */
    private class SimpleEventSaveErrorHandler : ErrorConsumer() {
        override fun onError(e: Throwable?) {
            Log.e(logTag, "saveSimpleEvent() error:${e?.message}")
        }
    }

    /**
     * A failed blocked info save is likewise only logged.
     */
    class BlockedInfoSaveErrorHandler : ErrorConsumer() {
        override fun onError(e: Throwable?) {
            Log.e(logTag, "saveBlockedInfos() error:${e?.message}")
        }
    }

    /**
     * Order matters here. Retry mode and the time stamp are set before isReporting is cleared and
     * scheduleReport runs, so elapsed time is near 0 and a reportTask about 120000 ms out is
     * posted instead of an immediate new round.
     */
    class ReportErrorHandler : ErrorConsumer() {
        override fun onError(e: Throwable?) {
            useNormalInterval.set(false)
            lastReportTime.set(SystemClock.elapsedRealtime())
            isReporting.set(false)
            scheduleReport()
            Log.e(logTag, "onError:${e?.message}")
        }
    }

    /**
     * Batch responses and placeholders are ignored; all bookkeeping happens in the delete
     * consumers, ReportErrorHandler and ReportCompletionAction.
     */
    class EmptyResultConsumer : EmptyConsumer<CodeTimestamp>() {
        override fun onNext(resp: CodeTimestamp?) {}
    }

    /**
     * Used for offline app start and end saves. It logs the insert count and calls scheduleReport.
     */
    class SaveRecordResultConsumer(private val dao: RecordDao<ReportItem>) :
        EmptyConsumer<LongArray>() {
        override fun onNext(longs: LongArray?) {
            Log.i(
                logTag,
                "onNext->saveRecord()  dao:${dao::class.java.simpleName}  size:${longs?.size}"
            )
            scheduleReport()
        }
    }

    /**
     * Offline save failures are only logged.
     */
    class SaveRecordErrorHandler(private val dao: RecordDao<ReportItem>) : ErrorConsumer() {
        override fun onError(e: Throwable?) {
            Log.e(
                logTag,
                "onError->saveRecord() dao:${dao::class.java.simpleName}  error:${e?.message}"
            )
        }
    }

    /**
     * Runs only when all four tasks finished without error. It counts the rows left in every table
     * on the io thread.
     */
    class ReportCompletionAction(private val daoList: List<RecordDao<ReportItem>>) :
        EmptyAction() {
        override fun onComplete() {
            val builder = StringBuilder()
            var totalCount = 0L
            daoList.forEach {
                val count = it.count()
                builder.append("${it.javaClass.simpleName}:$count  ")
                totalCount += count
            }
            builder.append("totalCount:$totalCount")
            // Normal mode is restored, and isReporting is cleared before the repeat so that
            // doReport's compareAndSet can claim it again.
            useNormalInterval.set(true)
            isReporting.set(false)
            // Rows left means doReport runs again at once, skipping canReport. For example, a
            // table holding 30 rows that gives up 20 per round still has 10 afterward, so a second
            // round starts. When every table is empty, the time is stamped and the next round
            // waits 300000 ms.
            if (totalCount > 0) {
                Log.d(logTag, "onCompleted() $builder, reDoReport()")
                // 还有剩余数据，直接发起下一轮上报
                doReport()
            } else {
                lastReportTime.set(SystemClock.elapsedRealtime())
                Log.d(logTag, "onCompleted() totalCount:$totalCount, end report")
            }
        }
    }

}
