package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppStartInfo records.
 */
interface AppStartInfoDao : RecordDao<AppStartInfo> {
    fun insertStartInfos(vararg startInfos: AppStartInfo): LongArray

    fun deleteStartInfos(vararg startInfos: AppStartInfo)

    // DataReporter saves new rows with insert and drops uploaded or surplus ones with delete.
    override fun insert(vararg items: AppStartInfo): LongArray = insertStartInfos(*items)

    override fun delete(vararg items: AppStartInfo) = deleteStartInfos(*items)
}
