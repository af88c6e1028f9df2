/*
 * Shows a filter for order history by date range and hidden cancelled orders, hosted in a
 * drop-down PopupWindow through showPopup. The start and end days are kept in startDate and
 * endDate as MyDate values and mirrored into the two text views. The date pickers, setFilter and
 * the reset button update both together. Pressing confirm turns the chosen days into
 * local-midnight millis, with the day after the end date as the end bound. It reports them through
 * the callback given to setCallback, then closes the popup, whose dismiss listener reports
 * hideRescind.
 */
package com.caltezo.okex.ui.spot.buysell.view

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.okex.R
import java.text.SimpleDateFormat
import java.util.Calendar

class OrderHistoryFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private val startTimeView: TextView
    private val endTimeView: TextView
    private val hideRescindSwitch: SwitchCompat
    private val resetView: TextView
    private val confirmView: TextView

    /**
     * Null means no start bound. Confirm decides on startTimeView's text and then dereferences
     * this with !!, so the text must be empty whenever this is null.
     */
    private var startDate: MyDate? = null //起始时间
    /**
     * resetDates sets this during init, so it is initialised before any read, starting at today.
     */
    private lateinit var endDate: MyDate    //结束时间
    /**
     * Must be set through setCallback before confirm is pressed, otherwise reading this lateinit
     * property throws.
     */
    private lateinit var mCallback: (startTime: Long, endTime: Long, hideCanceledFlag: Byte, filterOpen: Boolean) -> Unit
    private var popupWindow: PopupWindow? = null
    /**
     * Holds the filter-open value last sent to the callback or passed to setFilter, not just the
     * switch state; showPopup's dismiss listener reports it.
     */
    private var hideRescind: Boolean = false

    init {
        val config = LayoutInflater.from(context).inflate(R.layout.view_order_history_filter, this)
        startTimeView = config.findView<TextView>(R.id.tv_start_time)
        endTimeView = config.findView<TextView>(R.id.tv_end_time)
        hideRescindSwitch = config.findView<SwitchCompat>(R.id.btn_hide_rescind)
        resetView = config.findView<TextView>(R.id.tv_reset)
        confirmView = config.findView<TextView>(R.id.tv_confirm)

        // resetDates writes the text views, so it must run after they are found.
        resetDates()
        setListeners()
    }

    /**
     * The callback receives start and end millis (0 for no bound), 1 or 0 for hiding cancelled
     * orders, and whether any filter is active.
     */
    fun setCallback(callback: (startTime: Long, endTime: Long, hideRescindFlag: Byte, switch: Boolean) -> Unit) {
        this.mCallback = callback
    }

    /**
     * Restores an earlier confirmed filter into the views; a time of 0 leaves that side as it was.
     */
    fun setFilter(startTime: Long, endTime: Long, hideCanceledFlag: Byte, hideRescindSwitch: Boolean) {
        this.hideRescindSwitch.isChecked = hideCanceledFlag.toInt() == 1

        if (startTime.toInt() != 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startTime
            // Calendar months are 0-based, so adding 1 gives the 1-based month that MyDate stores.
            startDate = MyDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE])
            startTimeView.text = startDate?.toDisplayString()
        }

        if (endTime.toInt() != 0) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = endTime
            // Confirm sends the midnight after the chosen end day, so one day is subtracted to
            // show the day that was picked; an end of day 11 at 00:00 displays as day 10.
            calendar.add(Calendar.DATE, -1)
            endDate = MyDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DATE])
            endTimeView.text = endDate.toDisplayString()
        }

        hideRescind = hideRescindSwitch
    }

    private fun setListeners() {
        startTimeView.setOnClickListener { showDatePicker(it) }
        endTimeView.setOnClickListener { showDatePicker(it) }
        resetView.setOnClickListener {
            resetDates()
            hideRescindSwitch.isChecked = false
        }

        confirmView.setOnClickListener {
            val isStartEmpty = startTimeView.text.isNullOrEmpty()
            val hideCancelFlag = if (hideRescindSwitch.isChecked) 1.toByte() else 0.toByte()
            if (isStartEmpty) {
                val today = Calendar.getInstance()
                val todayDate = today.toMyDate()

                // With no start and the end still at today there is no date range, so both times
                // are 0 and only the switch decides whether the filter counts as open.
                if (endDate.toMillis() == todayDate.toMillis()) {
                    //一点鸟筛选条件都没有不
                    if (hideRescindSwitch.isChecked) {//只是隐藏废单了
                        mCallback(0, 0, 1, true)
                        hideRescind = true
                    } else {//全都没选
                        mCallback(0, 0, 0, false)
                        hideRescind = false
                    }
                } else {//end小于今天
                    //用当前设置的end
                    val cal = endDate.toCalendar()
                    cal.add(Calendar.DATE, 1) //结束时间取所选日期的次日零点
                    // Despite its name this is the end bound: the day after endDate, truncated to
                    // a MyDate so toMillis gives that day's local midnight; end day 10 sends day
                    // 11 at 00:00.
                    val startDate = cal.toMyDate()
                    // With no start chosen, only an end bound is sent and the start is 0.
                    mCallback(0, startDate.toMillis(), hideCancelFlag, true)
                    hideRescind = true
                }
            } else {//起始时间不为空

                // toCalendar keeps the current time of day, but converting back through toMyDate
                // drops it.
                val cal = endDate.toCalendar()
                cal.add(Calendar.DATE, 1) //结束时间取所选日期的次日零点
                // This local shadows the endDate field, which keeps the day actually picked.
                val endDate = cal.toMyDate()

                // The !! relies on a non-empty start text meaning a start date has been set.
                mCallback(startDate!!.toMillis(), endDate.toMillis(), hideCancelFlag, true)
                hideRescind = true
            }

            // Dismissing fires the popup's dismiss listener, which reports the hideRescind value
            // set above.
            dismissPopup()
        }

    }

    /**
     * Clears the start bound and sets the end to today; used at construction and by the reset
     * button, which also unchecks the switch.
     */
    private fun resetDates() {
        val today = Calendar.getInstance()
        startDate = null
        endDate = today.toMyDate()

        startTimeView.text = ""
        endTimeView.text = endDate.toDisplayString()
    }

    /**
     * Calendar day with a 1-based month, unlike Calendar's 0-based MONTH; it is inner so it can
     * call formatTwoDigits.
     */
    inner class MyDate(val year: Int, val month: Int, val dayOfMonth: Int) : Comparable<MyDate> {

        override fun compareTo(other: MyDate): Int {
            // Orders by year, then month, then day; with equal years, months 3 and 4 give -1.
            return if (year != other.year) {
                year - other.year
            } else if (month != other.month) {
                month - other.month
            } else {
                dayOfMonth - other.dayOfMonth
            }
        }

        fun toMillis(): Long {
            // Parsed in the default time zone, so the result is local midnight at the start of
            // this day.
            val dateString = "$year-${formatTwoDigits(month)}-${formatTwoDigits(dayOfMonth)} 00:00:00"
            val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString)
            return date.time
        }

        fun toDisplayString(): String {
            return "$year/${formatTwoDigits(month)}/${formatTwoDigits(dayOfMonth)}"
        }

        fun toCalendar(): Calendar {
            val calendar = Calendar.getInstance()
            // set changes only the date fields, so the calendar keeps the current time of day.
            calendar.set(year, month - 1, dayOfMonth)
            return calendar
        }

        /**
         * Equality uses the same three fields as hashCode, so equal dates hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MyDate

            if (year != other.year) return false
            if (month != other.month) return false
            if (dayOfMonth != other.dayOfMonth) return false

            return true
        }

        override fun hashCode(): Int {
            var result = year
            result = 31 * result + month
            result = 31 * result + dayOfMonth
            return result
        }
    }

    private fun Calendar.toMyDate(): MyDate {
        return MyDate(this[Calendar.YEAR], this[Calendar.MONTH] + 1, this[Calendar.DATE])
    }

    private fun formatTwoDigits(value: Int): String {
        // Pads single digits: 3 becomes 03, while 12 stays 12.
        return if (value >= 10) "$value" else "0$value"
    }

    /**
     * Opens a picker for whichever date view was clicked; for any other view myPickerDialog stays
     * null and nothing is shown.
     */
    private fun showDatePicker(v: View) {
        val today = Calendar.getInstance()
        var myPickerDialog: DatePickerDialog? = null
        if (v == startTimeView) {
            // The picker reports 0-based months, hence month + 1.
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                startDate = MyDate(year, month + 1, dayOfMonth)
                startTimeView.text = startDate?.toDisplayString()
            }

            myPickerDialog = if (startDate == null) {
                DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DATE])
            } else {
                val date = startDate!!
                DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, date.year, date.month - 1, date.dayOfMonth)
            }

            // The start cannot be later than midnight of the chosen end day.
            myPickerDialog.datePicker?.maxDate = endDate.toMillis()

        } else if (v == endTimeView) {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                endDate = MyDate(year, month + 1, dayOfMonth)
                endTimeView.text = endDate.toDisplayString()
            }

            myPickerDialog = DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, endDate.year, endDate.month - 1, endDate.dayOfMonth)

            // The end cannot come before the start, when one is set, nor after the current moment.
            startDate?.let {
                myPickerDialog.datePicker?.minDate = it.toMillis()
            }

            myPickerDialog.datePicker?.maxDate = today.timeInMillis
        }

        myPickerDialog?.show()
    }

    /**
     * Shows this view in a popup as wide as the display and 220 dp tall, 1 dp below v. It is
     * focusable and outside-touchable, so a tap outside dismisses it, and the dismiss listener
     * then passes hideRescind to dismissCallback.
     */
    fun showPopup(v: View, dismissCallback: (hideRescindSwitch: Boolean) -> Unit) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Each call builds a new PopupWindow and replaces the stored reference.
        popupWindow = PopupWindow(this, wm.defaultDisplay.width, 220f.dpToPx(context)).also {
            it.animationStyle = android.R.style.Animation_Dialog
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.white_background_color)))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                it.elevation = 2f

            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
            it.update()
            it.setOnDismissListener {
                dismissCallback(hideRescind)
            }
            it.showAsDropDown(v, 0, 1f.dpToPx(context))
        }

    }

    fun dismissPopup() {
        popupWindow?.dismiss()
        // Clearing the reference makes a second call do nothing.
        popupWindow = null
    }

    companion object {}
}
