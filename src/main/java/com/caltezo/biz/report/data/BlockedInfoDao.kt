package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for BlockedInfo records.
 */
interface BlockedInfoDao : RecordDao<BlockedInfo> {
    fun insertAll(vararg blockedInfos: BlockedInfo): LongArray

    fun deleteAll(vararg blockedInfos: BlockedInfo)

    // DataReporter saves new rows with insert and drops uploaded or surplus ones with delete.
    override fun insert(vararg items: BlockedInfo): LongArray = insertAll(*items)

    override fun delete(vararg items: BlockedInfo) = deleteAll(*items)
}
