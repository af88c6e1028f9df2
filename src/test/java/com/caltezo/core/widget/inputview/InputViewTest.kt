/*
 * Tests the numeric input view. Its plus and minus buttons reach the click listener, and setText
 * reaches the text listener with the new text and leaves the cursor at the end. Two static helpers
 * normalize typed numbers and cut their decimals to a scale.
 */
package com.caltezo.core.widget.inputview

import com.caltezo.core.R
import com.caltezo.core.app.CoreApplication
import com.caltezo.core.base.TestScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InputViewTest {
    @Test
    fun plusAndMinusCallBackAndTextChangesAreReported() {
        CoreApplication.mApp = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TestScreenActivity::class.java).setup().get()
        val view = InputView(activity)
        val events = mutableListOf<String>()
        view.setInputClickListener(object : InputView.OnInputClickListener {
            override fun onAddClick() {
                events += "add"
            }

            override fun onSubClick() {
                events += "sub"
            }
        })
        view.setTextChangeListener { events += "text $it" }

        view.findViewById<android.view.View>(R.id.add).performClick()
        view.findViewById<android.view.View>(R.id.sub).performClick()
        view.setText("1.5")
        assertEquals(listOf("add", "sub", "text 1.5"), events)
        // "1.5" has three characters, so a selection start of 3 puts the cursor after the last
        // one.
        assertEquals(3, view.content.selectionStart)
    }

    @Test
    fun typedNumbersAreCorrectedAndCutToScale() {
        // A leading dot gains a zero, a zero in front of another digit is dropped, and blank input
        // becomes empty.
        assertEquals("0.5", InputView.normalizeNumber(".5"))
        assertEquals("7", InputView.normalizeNumber("07"))
        assertEquals("", InputView.normalizeNumber("  "))
        // Leading zeros are removed and the fraction is truncated, not rounded: 00.129 at scale 2
        // gives 0.12, not 0.13.
        assertEquals("0.12", InputView.formatDecimal("00.129", 2))
    }
}
