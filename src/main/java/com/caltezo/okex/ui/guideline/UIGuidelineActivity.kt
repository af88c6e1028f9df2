/*
 * Hosts a tabbed screen for looking at UI components. onCreate inflates the layout through data
 * binding, uses its toolbar as the action bar, and attaches a lazy pager adapter to the pager. The
 * tab layout is then linked to that pager. The adapter takes its page count and tab labels from
 * titles and builds one guideline fragment per position.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.caltezo.core.base.LazyFragmentPagerAdapter
import com.caltezo.okex.R
import com.caltezo.okex.databinding.PagesBinding

/**
 * @brief 调查UI组件用的界面
 */
class UIGuidelineActivity : AppCompatActivity() {

    private var binding: PagesBinding? = null
    private val titles = listOf("Text", "Buttons", "Widgets", "杂项")
    /**
     * Built together with the activity. Its count and labels come from titles, so the order of
     * titles has to match the position branches in createFragment.
     */
    private val pagerAdapter = GuidelinePagerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ui_guideline)
        setSupportActionBar(binding!!.toolbar)
        binding?.pager?.adapter = pagerAdapter
        // The adapter is assigned before this call so the tab layout can build its tabs from the
        // adapter's count and page titles.
        binding?.tabLayout?.setupWithViewPager(binding?.pager)
    }

    inner class GuidelinePagerAdapter : LazyFragmentPagerAdapter(fragmentManager) {
        override fun createFragment(position: Int): Fragment{
            // Positions follow the order of titles. For example, position 3 yields
            // MiscGuidelineFragment under the "杂项" tab.
            return when(position) {
                0 -> TextGuidelineFragment.newInstance()
                1 -> ButtonsGuidelineFragment.newInstance()
                2 -> WidgetsGulidelineFragment.newInstance()
                3 -> MiscGuidelineFragment.newInstance()
                else -> Fragment()
            }
        }

        /**
         * Adding a title without a matching branch in createFragment gives that tab an empty
         * Fragment.
         */
        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }
    }
}
