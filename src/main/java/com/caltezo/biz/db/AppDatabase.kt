/*
 * A Room database with four report entity tables at schema version 2, built lazily as one shared
 * instance under the name held in databaseName. getDaoByEntity maps an entity class to its DAO so
 * callers can choose a RecordDao by class, and getDao widens that result to RecordDao<ReportItem>.
 * migration12 adds the simple_event table when a version 1 file is opened.
 */
package com.caltezo.biz.db

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.util.Log
import com.caltezo.biz.app.BizModule
import com.caltezo.biz.report.data.AppEndInfoDao
import com.caltezo.biz.report.data.AppStartInfoDao
import com.caltezo.biz.report.data.BlockedInfo
import com.caltezo.biz.report.data.BlockedInfoDao
import com.caltezo.biz.report.data.SimpleEventDao
import com.caltezo.biz.report.data.bean.AppEndInfo
import com.caltezo.biz.report.data.bean.AppStartInfo
import com.caltezo.biz.report.data.bean.RecordDao
import com.caltezo.biz.report.data.bean.ReportItem
import com.caltezo.biz.report.data.bean.SimpleEvent

@android.arch.persistence.room.Database(entities = [BlockedInfo::class, AppStartInfo::class, AppEndInfo::class, SimpleEvent::class], version = 2, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract val blockedInfoDao: BlockedInfoDao
    abstract val appStartInfoDao: AppStartInfoDao
    abstract val appEndInfoDao: AppEndInfoDao
    abstract val simpleEventDao: SimpleEventDao

    companion object {

        /**
         * Built on first access, which reads BizModule.appContext, so that context must be
         * available by then.
         */
        val instance: AppDatabase by lazy {
            Room.databaseBuilder(BizModule.appContext.applicationContext, AppDatabase::class.java, readDatabaseName())
                    .addMigrations(migration12)
                    .build()
        }

        /**
         * Read only when instance is first built; changing it afterwards has no effect on the open
         * database.
         */
        private var databaseName = "okex"

        @Suppress("UNCHECKED_CAST")
        fun <T> getDaoByEntity(entityClazz: Class<T>): RecordDao<T> {
            // Classes are compared by equality, so a subclass of a registered entity is not
            // matched and ends in the IllegalArgumentException.
            return when (entityClazz) {
                BlockedInfo::class.java -> instance.blockedInfoDao as RecordDao<T>
                AppStartInfo::class.java -> instance.appStartInfoDao as RecordDao<T>
                AppEndInfo::class.java -> instance.appEndInfoDao as RecordDao<T>
                SimpleEvent::class.java -> instance.simpleEventDao as RecordDao<T>
                else -> throw IllegalArgumentException("entityClazz:$entityClazz is not register in AppDatabase.getDaoByEntity() method")
            }
        }

        @Suppress("UNCHECKED_CAST")
        fun getDao(entityClazz: Class<*>): RecordDao<ReportItem> = getDaoByEntity(entityClazz) as RecordDao<ReportItem>

        // 1. 数据库迁移
        private val migration12 = object : Migration(1, 2) { // 数据库从1迁移到2
            override fun migrate(database: SupportSQLiteDatabase) {
                Log.i("DataReporter","migrate from${database.version} to2")
                // If execSQL throws, the error is only logged, the transaction is never marked
                // successful, endTransaction rolls it back, and migrate still returns normally.
                database.beginTransaction()
                try {
                    database.execSQL("CREATE TABLE simple_event(id INTEGER PRIMARY KEY AUTOINCREMENT, act TEXT)")
                    database.setTransactionSuccessful()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("DataReporter",ex.message)
                } finally {
                    database.endTransaction()
                }
            }
        }

        private fun readDatabaseName(): String {
            return databaseName
        }
    }
}
