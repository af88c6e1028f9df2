package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppStartInfo records; save deletes, saveForIds inserts.
 */
interface AppStartInfoDao : RecordDao<AppStartInfo> {
    fun insertStartInfos(vararg startInfos: AppStartInfo): LongArray

    fun deleteStartInfos(vararg startInfos: AppStartInfo)

    // DataReporter saves new rows with saveForIds and drops uploaded or surplus ones with save.
    override fun saveForIds(vararg items: AppStartInfo): LongArray = insertStartInfos(*items)

    override fun save(vararg items: AppStartInfo) = deleteStartInfos(*items)
}
