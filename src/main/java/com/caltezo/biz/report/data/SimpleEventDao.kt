package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao
import com.caltezo.biz.report.data.bean.SimpleEvent

/**
 * Storage for SimpleEvent records; save deletes, saveForIds inserts.
 */
interface SimpleEventDao : RecordDao<SimpleEvent> {
    fun insertAll(vararg simpleEvents: SimpleEvent): LongArray

    fun deleteAll(vararg simpleEvents: SimpleEvent)

    // DataReporter saves new rows with saveForIds and drops uploaded or surplus ones with save.
    override fun saveForIds(vararg items: SimpleEvent): LongArray = insertAll(*items)

    override fun save(vararg items: SimpleEvent) = deleteAll(*items)
}
