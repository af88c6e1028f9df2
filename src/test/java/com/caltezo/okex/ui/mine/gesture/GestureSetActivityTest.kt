/*
 * Draws patterns on the gesture set screen through the shared draw helper, whose pairs name (row,
 * column) cells, and checks the tip text and GestureLockManager's stored password after each
 * attempt. A pattern is stored only after a four-dot pattern is drawn twice the same way, and the
 * activity then finishes.
 */
package com.caltezo.okex.ui.mine.gesture

import android.widget.TextView
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.ui.mine.draw
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.wiget.patternlockview.utils.PatternCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GestureSetActivityTest {
    @Test
    fun aPatternOfFourDotsDrawnTwiceIsStored() {
        // AppModules.start runs before the screen is built, since this test has no rule to prepare
        // the app.
        AppModules.start()
        val activity = Robolectric.buildActivity(GestureSetActivity::class.java).setup().get()
        val lock = activity.findViewById<PatternLockView>(R.id.patter_lock_view)
        val tips = activity.findViewById<TextView>(R.id.tv_gesture_tips)

        // Three dots are too few: the tip shows the more-steps text with 4 as its argument, and
        // nothing is stored.
        draw(lock, 0 to 0, 0 to 1, 0 to 2)
        assertEquals(activity.getString(R.string.gesture_password_need_more_steps, 4), tips.text.toString())
        assertFalse(GestureLockManager.hasPassword())

        draw(lock, 0 to 0, 0 to 1, 0 to 2, 1 to 2)
        // This draw differs from the first four-dot one, so the not-same tip shows and nothing is
        // stored; the next draw matches the first and completes the set.
        draw(lock, 0 to 0, 1 to 0, 2 to 0, 2 to 1)
        assertEquals(activity.getString(R.string.gesture_password_redraw_not_same), tips.text.toString())
        assertFalse(GestureLockManager.hasPassword())

        draw(lock, 0 to 0, 0 to 1, 0 to 2, 1 to 2)
        assertTrue(activity.isFinishing)
        val cells = listOf(PatternLockView.Cell.of(0, 0), PatternLockView.Cell.of(0, 1), PatternLockView.Cell.of(0, 2), PatternLockView.Cell.of(1, 2))
        // The expected value is PatternCodec's encoding of the same four cells for this lock view,
        // so the comparison rests on the encoder rather than on a literal.
        assertEquals(PatternCodec.encodePattern(lock, cells), GestureLockManager.getPassword())
    }
}
