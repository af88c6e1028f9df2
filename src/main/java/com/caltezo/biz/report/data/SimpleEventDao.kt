package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao
import com.caltezo.biz.report.data.bean.SimpleEvent

/**
 * Storage for SimpleEvent records.
 */
interface SimpleEventDao : RecordDao<SimpleEvent> {
    fun insertAll(vararg simpleEvents: SimpleEvent): LongArray

    fun deleteAll(vararg simpleEvents: SimpleEvent)

    // DataReporter saves new rows with insert and drops uploaded or surplus ones with delete.
    override fun insert(vararg items: SimpleEvent): LongArray = insertAll(*items)

    override fun delete(vararg items: SimpleEvent) = deleteAll(*items)
}
