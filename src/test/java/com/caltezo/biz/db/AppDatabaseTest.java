/*
 * Writes a version-1 report database by hand into the file named "okex", with one start_info row,
 * and then opens it through AppDatabase, which has to migrate it. On a worker thread it inserts
 * three SimpleEvents, reads a range, deletes that range, and checks the count. It also checks that
 * the version-1 start row is still readable after the migration.
 */
package com.caltezo.biz.db;

import android.database.sqlite.SQLiteDatabase;

import com.caltezo.biz.app.BizModule;
import com.caltezo.biz.report.data.bean.AppStartInfo;
import com.caltezo.biz.report.data.bean.RecordDao;
import com.caltezo.biz.report.data.bean.ReportItem;
import com.caltezo.biz.report.data.bean.SimpleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;

/** The report database of an install that still has version 1, opened the way DataReporter opens it. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void version1MigratesThenRowsAreSavedListedAndDropped() throws Exception {
        // The application must be set on BizModule before AppDatabase first opens the database.
        BizModule.Companion.setMApp(RuntimeEnvironment.getApplication());
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("okex"), null);
        v1.execSQL("CREATE TABLE `block` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `processName` TEXT, `cpuCoreNum` INTEGER NOT NULL, `freeMemory` TEXT, `totalMemory` TEXT, `blockedTime` INTEGER NOT NULL, `timeStart` TEXT, `timeEnd` TEXT, `topPage` TEXT, `stackTraces` TEXT)");
        v1.execSQL("CREATE TABLE `start_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFirstTimeStart` INTEGER NOT NULL, `isFirstDayStart` INTEGER NOT NULL, `isResumeFromBg` INTEGER NOT NULL, `startTime` INTEGER NOT NULL)");
        v1.execSQL("CREATE TABLE `end_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL)");
        // The one version-1 row, with startTime 5, which the last assertion expects to survive the
        // migration.
        v1.execSQL("INSERT INTO start_info VALUES (NULL, 1, 1, 0, 5)");
        // Stores 1 as the database's user version, so opening it as a newer version goes through
        // the migration.
        v1.setVersion(1);
        v1.close();

        // Room refuses the main thread, as DataReporter's io threads never are.
        Executors.newSingleThreadExecutor().submit(() -> {
            RecordDao<ReportItem> events = AppDatabase.Companion.getDao(SimpleEvent.class);
            // Arrays of the entity type, as DataReporter hands them over.
            events.insert(new SimpleEvent[]{new SimpleEvent("a"), new SimpleEvent("b"), new SimpleEvent("c")});
            // Of the three rows just inserted, the range (1, 5) returns two, starting with "b", so
            // this asserts that "a" falls outside it.
            List<ReportItem> rows = events.queryBetween(1, 5);
            assertEquals(2, rows.size());
            assertEquals("b", ((SimpleEvent) rows.get(0)).act);
            // Deleting the two rows returned leaves only "a", hence a count of 1.
            events.delete(rows.toArray(new SimpleEvent[0]));
            assertEquals(1, events.count());

            RecordDao<ReportItem> starts = AppDatabase.Companion.getDao(AppStartInfo.class);
            assertEquals(5, ((AppStartInfo) starts.queryBetween(0, 20).get(0)).startTime);
            // Returning null makes the lambda a Callable. get() then throws an ExecutionException
            // if any assertion inside failed, which fails the test on the main thread.
            return null;
        }).get();
    }
}
