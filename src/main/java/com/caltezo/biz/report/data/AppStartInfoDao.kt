package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for AppStartInfo records, using only the RecordDao operations.
 */
interface AppStartInfoDao : RecordDao<AppStartInfo>
