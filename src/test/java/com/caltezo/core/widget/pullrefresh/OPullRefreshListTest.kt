/*
 * Feeds synthetic touch sequences to the pull-to-refresh list to check that a long pull starts a
 * refresh and a short one does not, and that finishRefresh moves the state from loading to
 * finished.
 */
package com.caltezo.core.widget.pullrefresh

import android.os.SystemClock
import android.view.MotionEvent
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.base.TestScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OPullRefreshListTest {
    private var refreshes = 0

    /**
     * Every event carries the same timestamps; the first y is the down point, the middle values
     * are moves, and the last value is used again for the up event.
     */
    private fun drag(list: OPullRefreshList, vararg ys: Float) {
        val t = SystemClock.uptimeMillis()
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, ys[0], 0))
        for (y in ys.drop(1)) list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10f, y, 0))
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, ys.last(), 0))
    }

    @Test
    fun pullingPastTheHeaderRefreshesAndAShortPullDoesNot() {
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
        val list = OPullRefreshList(activity)
        list.setOnRefreshListener { refreshes++ }
        // Three header heights plus 30 px; this distance is expected to pass the refresh
        // threshold, while a 10 px drag stays under it.
        val far = list.headerHeight * 3f + 30f

        drag(list, 0f, 5f, 10f)
        assertEquals(0, refreshes)

        drag(list, 0f, 5f, far, far + 5f)
        assertEquals(1, refreshes)
        assertEquals(PullRefreshListView.STATE_LOADING, list.state)
        list.finishRefresh()
        assertEquals(PullRefreshListView.STATE_FINISH, list.state)
    }
}
