/*
 * Checks the page display time debug screen and two data-binding layouts. The page list starts
 * empty, a page row binds a PageInfo's name and the number of samples added, and a user row's
 * login text follows the observable login flag.
 */
package com.caltezo.okex.ui.debug

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.caltezo.biz.bean.MineUserInfo
import com.caltezo.core.profiler.PageInfo
import com.caltezo.okex.R
import com.caltezo.okex.databinding.MineUserInfoBinding
import com.caltezo.okex.databinding.PageInfoBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagesDisplayTimeActivityTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets a freshly built
     * activity.
     */
    private val activity = Robolectric.buildActivity(PagesDisplayTimeActivity::class.java).setup().get()

    @Test
    fun screenListsTheTrackedPages() {
        val list = activity.findViewById<RecyclerView>(R.id.rv_pages)
        assertEquals(0, list.adapter!!.itemCount) // PageStatsManager records nothing yet
    }

    @Test
    fun pageRowBindsNameAndCount() {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_activity_page_info, null)
        val binding = PageInfoBinding(DataBindingUtil.getDefaultComponent(), view)
        // Two add calls give a count of 2, which is shown as the text "2".
        binding.setPageInfo(PageInfo("a.b.Page").apply { add(10); add(20) })
        binding.executePendingBindings()
        assertEquals("a.b.Page", binding.name.text.toString())
        assertEquals("2", binding.count.text.toString())
    }

    @Test
    fun userRowFollowsTheLoginFlag() {
        val c = DataBindingUtil.getDefaultComponent()
        val user = MineUserInfoBinding(c, LayoutInflater.from(activity).inflate(R.layout.mine_user_item, null))
        // The login text is found as the root's first child, so it depends on the order of the
        // layout.
        val loginText = (user.root as android.view.ViewGroup).getChildAt(0)
        val info = MineUserInfo()
        user.setUserInfo(info)
        user.executePendingBindings()
        assertEquals(View.GONE, loginText.visibility)
        // Setting the observable flag schedules a rebind; executePendingBindings applies it at
        // once so the new visibility can be read.
        info.isLogin.set(true)
        user.executePendingBindings()
        assertEquals(View.VISIBLE, loginText.visibility)
    }
}
