package com.caltezo.okex.wiget

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.caltezo.okex.AppModules
import com.caltezo.okex.R
import com.caltezo.okex.wiget.patternlockview.GestureVerifyView
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import com.caltezo.okex.wiget.patternlockview.utils.GestureLockManager
import com.caltezo.okex.wiget.patternlockview.utils.PatternCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GestureLockTest {

    private var verified = 0

    private fun verifyView(): GestureVerifyView {
        AppModules.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = GestureVerifyView(activity)
        activity.setContentView(view)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        view.setOnGestureVerifyListener(object : GestureVerifyView.GestureVerifyListener {
            override fun onVerified() { verified++ }
            override fun onTooManyAttempts() {}
            override fun onForgetPassword() {}
            override fun onLoginClick() {}
        })
        return view
    }

    /** Draws a finger from dot to dot (row, column pairs) across the lock view. */
    private fun draw(lock: PatternLockView, vararg cells: Pair<Int, Int>) {
        val w = lock.width / 3f
        val h = lock.height / 3f
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, (row, column) ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, (column + 0.5f) * w, (row + 0.5f) * h, 0))
        }
        val (row, column) = cells.last()
        lock.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.size, MotionEvent.ACTION_UP, (column + 0.5f) * w, (row + 0.5f) * h, 0))
    }

    @Test
    fun theSetPatternUnlocksAndAnotherOneIsRefused() {
        val view = verifyView()
        val lock = view.findViewById<PatternLockView>(R.id.patter_lock_view)
        GestureLockManager.savePassword(PatternCodec.encodePattern(lock, listOf(PatternLockView.Cell.of(0, 0), PatternLockView.Cell.of(0, 1), PatternLockView.Cell.of(0, 2))))
        assertTrue(GestureLockManager.hasPassword())

        draw(lock, 0 to 0, 1 to 0, 2 to 0)
        assertEquals(0, verified)
        assertEquals(view.context.getString(R.string.gesture_password_wrong_password, 4), view.tipsTextView.text.toString())

        shadowOf(Looper.getMainLooper()).idle()
        draw(lock, 0 to 0, 0 to 1, 0 to 2)
        assertEquals(1, verified)
    }
}
