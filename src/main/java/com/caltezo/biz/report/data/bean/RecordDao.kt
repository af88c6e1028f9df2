package com.caltezo.biz.report.data.bean

/**
 * Shared storage operations for report records; each record type binds its own DAO.
 */
interface RecordDao<T> {
  fun save(vararg items: T)

  fun saveForIds(vararg items: T): LongArray

  fun queryBetween(before: Long, after: Long): List<T>

  fun count2(): Long
}
