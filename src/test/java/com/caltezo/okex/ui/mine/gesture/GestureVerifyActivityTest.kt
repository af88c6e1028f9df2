/*
 * Checks the gesture verify screen against a pattern saved directly through GestureLockManager.
 * open signs up through the MineStand rule, builds the screen and saves a diagonal-then-left
 * pattern, so each test starts logged in with a known stored pattern. A wrong draw shows a
 * countdown tip and keeps the screen open, the stored pattern finishes it with the session kept,
 * and five wrong draws end the screen, the login and the stored pattern.
 */
package com.caltezo.okex.ui.mine.gesture

import android.widget.TextView
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.core.net.NetTestSupport
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.draw
import com.caltezo.okex.ui.mine.MineStand
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.wiget.patternlockview.utils.PatternCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GestureVerifyActivityTest {
    @get:Rule val stand = MineStand()

    private fun open(): Pair<GestureVerifyActivity, PatternLockView> {
        stand.signUp()
        val activity = Robolectric.buildActivity(GestureVerifyActivity::class.java).setup().get()
        val lock = activity.findViewById<PatternLockView>(R.id.patter_lock_view)
        // The password is saved after setup and encoded with the built screen's own lock view, so
        // the first draw is checked against it.
        GestureLockManager.savePassword(PatternCodec.encodePattern(lock,
                listOf(PatternLockView.Cell.of(0, 0), PatternLockView.Cell.of(1, 1), PatternLockView.Cell.of(2, 2), PatternLockView.Cell.of(2, 1))))
        return activity to lock
    }

    @Test
    fun theStoredPatternUnlocksAndAWrongOneCountsDown() {
        val (activity, lock) = open()
        draw(lock, 0 to 0, 0 to 1, 0 to 2, 1 to 2)
        // One wrong draw leaves 4 in the tip, so five tries are allowed in all, matching the five
        // draws of the next test.
        assertEquals(activity.getString(R.string.gesture_password_wrong_password, 4),
                activity.findViewById<TextView>(R.id.tv_verify_tips).text.toString())
        assertFalse(activity.isFinishing)
        draw(lock, 0 to 0, 1 to 1, 2 to 2, 2 to 1)
        assertTrue(activity.isFinishing)
        assertTrue(AccountManager.getInstance().isLoggedIn)
    }

    @Test
    fun fiveWrongPatternsLogTheAccountOut() {
        val (activity, lock) = open()
        repeat(5) { draw(lock, 0 to 0, 0 to 1, 0 to 2, 1 to 2) }
        // The finish after the fifth wrong draw is awaited rather than read at once, unlike the
        // finish after a correct draw above.
        assertTrue(NetTestSupport.await { activity.isFinishing })
        assertFalse(AccountManager.getInstance().isLoggedIn)
        assertFalse(GestureLockManager.hasPassword())
    }
}
