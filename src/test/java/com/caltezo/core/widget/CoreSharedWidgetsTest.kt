/*
 * Checks three shared widgets under Robolectric with only the application context: a count badge's
 * visibility and cap, a tab strip that sends a tap either to selection or to an interceptor
 * listener, and a text view whose current background drawable changes with its selected state.
 * Each test builds its own view, so no state carries from one test to the next.
 */
package com.caltezo.core.widget

import android.view.View
import android.widget.TextView
import com.caltezo.core.util.RedPointView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreSharedWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun redPointHidesAtZeroAndCapsAt99() {
        val badge = RedPointView(context)
        badge.setNum(0)
        assertEquals(View.GONE, badge.visibility)
        // 120 is above the cap, so the badge shows "99+" rather than the number, and the non-zero
        // count makes it visible again after zero hid it.
        badge.setNum(120)
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("99+", badge.text.toString())
    }

    @Test
    fun tabTapSelectsOrGoesToTheInterceptor() {
        val tabs = TabLLayout(context)
        repeat(3) { tabs.addView(TextView(context)) }
        // Called by hand because the tabs are added in code rather than inflated; the clicks below
        // rely on this call having wired up the children.
        tabs.onFinishInflate()
        val selected = mutableListOf<Int>()
        tabs.setOnSelectedIndexChangedListener { _, i -> selected.add(i) }
        tabs.getChildAt(2).performClick()
        assertEquals(listOf(2), selected)
        assertTrue(tabs.getChildAt(2).isSelected)

        // Once an interceptor listener is set, a tap reports its index there and the selected
        // index stays at 2 from the earlier tap.
        val intercepted = mutableListOf<Int>()
        tabs.setOnInterceptorIndexChangedListener { _, i -> intercepted.add(i) }
        tabs.getChildAt(1).performClick()
        assertEquals(listOf(1), intercepted)
        assertEquals(2, tabs.selectedIndex)
    }

    @Test
    fun underLineBackgroundFollowsSelection() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.caltezo.core.R.attr.bg_color, "@com.caltezo.okex:drawable/check_square").build()
        val view = UnderLineTextView(context, attrs)
        val unselected = view.drawables!!.current
        view.isSelected = true
        assertNotSame(unselected, view.drawables!!.current)
    }
}
