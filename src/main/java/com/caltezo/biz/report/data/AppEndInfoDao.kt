package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppEndInfo records; save deletes, saveForIds inserts.
 */
interface AppEndInfoDao : RecordDao<AppEndInfo> {
    fun insertEndInfos(vararg endInfos: AppEndInfo): LongArray

    fun deleteEndInfos(vararg endInfos: AppEndInfo)

    // DataReporter saves new rows with saveForIds and drops uploaded or surplus ones with save.
    override fun saveForIds(vararg items: AppEndInfo): LongArray = insertEndInfos(*items)

    override fun save(vararg items: AppEndInfo) = deleteEndInfos(*items)
}
