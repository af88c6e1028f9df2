package com.caltezo.okex.ui.mine

import android.app.Activity
import android.app.Fragment
import com.caltezo.biz.bean.common.EmailRegistReq
import com.caltezo.biz.bean.futures.PhoneRegistReq
import com.caltezo.biz.bean.common.LoginBean
import com.caltezo.biz.bean.common.LoginResp
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.biz.net.ApiService
import com.caltezo.core.net.common.SessionStore
import com.caltezo.core.net.http.BaseResp
import com.caltezo.okex.AppModules
import com.caltezo.okex.AppSession
import com.caltezo.requests.ServiceManager
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.okex.wiget.patternlockview.PatternLockView
import io.reactivex.Flowable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The account centre's tests' rule: the app's start on the stand-in (AppModules), a user signed up by name, a fragment in a host. */
class MineStand : AppSession({ SessionStore.getInstance().init(AppModules.start()); AppModules.startServer() }) {
    val api: ApiService get() = ServiceManager.getService(ApiService::class.java)

    fun <T> call(flowable: Flowable<BaseResp<T>>): BaseResp<T> = AppModules.call(flowable)

    /** Signs up by email with the password "secret1" and keeps the session as the app does. */
    fun signUp(name: String = "ann@example.org") {
        val reg = EmailRegistReq()
        reg.loginName = name
        reg.password = "secret1"
        reg.passwordHash = AccountManager.getInstance().applyCipher("secret1")
        reg.validateCode = "123456"
        AccountManager.getInstance().login(name, call<LoginBean.LoginResp>(api.emailRegist(name, reg)).data, LoginResp.UserInfo())
    }

    /** A phone account (+86 13800000000), signed up and logged in. */
    fun signUpPhone() {
        val reg = PhoneRegistReq()
        reg.loginName = "13800000000"
        reg.areaCode = 86
        reg.password = "secret1"
        reg.passwordHash = "secret1"
        reg.validateCode = "123456"
        AccountManager.getInstance().login(reg.loginName, call<LoginBean.LoginResp>(api.phoneRegist(reg.loginName, reg)).data, LoginResp.UserInfo())
    }

    fun <F : Fragment> host(fragment: F, screen: Class<out Activity> = Activity::class.java): F {
        val activity = Robolectric.buildActivity(screen).setup().get()
        activity.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        activity.fragmentManager.executePendingTransactions()
        return fragment
    }
}

/** The row of a settings list that shows the text, after laying out every row (no idling after it: the window's own layout would drop the rows below the screen). */
fun row(list: RecyclerView, text: String): View {
    shadowOf(Looper.getMainLooper()).idle()
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 20000)
    return (0 until list.childCount).map { list.getChildAt(it) }.first { shows(it, text) }
}

fun shows(view: View, text: String): Boolean = when (view) {
    is TextView -> view.text.toString() == text
    is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
    else -> false
}

/** Draws a finger from dot to dot (row, column pairs) across the lock view. */
fun draw(lock: PatternLockView, vararg cells: Pair<Int, Int>) {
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
