package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for BlockedInfo records; save deletes, saveForIds inserts.
 */
interface BlockedInfoDao : RecordDao<BlockedInfo> {
    fun insertAll(vararg blockedInfos: BlockedInfo): LongArray

    fun deleteAll(vararg blockedInfos: BlockedInfo)

    // DataReporter saves new rows with saveForIds and drops uploaded or surplus ones with save.
    override fun saveForIds(vararg items: BlockedInfo): LongArray = insertAll(*items)

    override fun save(vararg items: BlockedInfo) = deleteAll(*items)
}
