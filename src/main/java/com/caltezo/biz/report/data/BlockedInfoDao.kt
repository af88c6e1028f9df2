package com.caltezo.biz.report.data

import com.caltezo.biz.report.data.bean.RecordDao

/**
 * Storage for BlockedInfo records, using only the RecordDao operations.
 */
interface BlockedInfoDao : RecordDao<BlockedInfo>
