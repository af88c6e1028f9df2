package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppEndInfo records, using only the RecordDao operations.
 */
interface AppEndInfoDao : RecordDao<AppEndInfo>
