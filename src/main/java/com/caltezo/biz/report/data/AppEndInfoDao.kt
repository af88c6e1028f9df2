package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppEndInfo records.
 */
interface AppEndInfoDao : RecordDao<AppEndInfo> {
    fun insertEndInfos(vararg endInfos: AppEndInfo): LongArray

    fun deleteEndInfos(vararg endInfos: AppEndInfo)

    // DataReporter saves new rows with insert and drops uploaded or surplus ones with delete.
    override fun insert(vararg items: AppEndInfo): LongArray = insertEndInfos(*items)

    override fun delete(vararg items: AppEndInfo) = deleteEndInfos(*items)
}
