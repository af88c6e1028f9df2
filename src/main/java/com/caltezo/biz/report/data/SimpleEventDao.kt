package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao
import com.caltezo.biz.report.data.bean.SimpleEvent

/**
 * Storage for SimpleEvent records, using only the RecordDao operations.
 */
interface SimpleEventDao : RecordDao<SimpleEvent>
