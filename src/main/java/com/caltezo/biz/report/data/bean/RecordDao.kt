/*
 * Generic record storage contract that each report DAO implements for type T.
 */
package com.caltezo.biz.report.data.bean

interface RecordDao<T> {
  fun delete(vararg items: T)

  fun insert(vararg items: T): LongArray

  fun queryBetween(offset: Long, limit: Long): List<T>

  fun count(): Long
}
