/*
 * Hosts one fragment, made by createFragment, in a data-bound layout whose toolbar shows
 * getTitleText. On a fresh start the fragment is added under a fixed tag. After recreation the
 * fragment manager has already restored it, so it is looked up by that tag and no duplicate is
 * created.
 */
package com.caltezo.core.base

import android.app.Fragment
import android.databinding.DataBindingUtil
import android.os.Bundle
import com.caltezo.core.R
import com.caltezo.core.databinding.FragmentContainerBinding

abstract class OKContainerActivity : OKBaseActivity() {

    protected abstract fun getTitleText(): String
    protected abstract fun createFragment(): Fragment

    private var currentFragment: Fragment? = null

    /**
     * Not open, so it returns false; the result is passed to the layout binding in onCreate.
     */
    fun shouldDisplayBack(): Boolean {
        return false
    }

    private lateinit var mFragmentContainerBinding: FragmentContainerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates the layout, sets it as content view and returns the generated binding.
        mFragmentContainerBinding = DataBindingUtil.setContentView(this, R.layout.fragment_container)

        mFragmentContainerBinding.setShouldDisplayBack(shouldDisplayBack())

        setSupportActionBar(mFragmentContainerBinding.toolbar)
        // Up is enabled whatever shouldDisplayBack returns; pressing it calls onBackPressed
        // through OKBaseActivity.onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.title = getTitleText()

        if (savedInstanceState == null) {
            currentFragment = createFragment()
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, currentFragment, getFragmentTag())
                    .commit()
        } else {
            // Returns null if no fragment was restored under the tag.
            currentFragment = fragmentManager.findFragmentByTag(getFragmentTag())
        }
    }

    companion object {
        /**
         * The same tag is used by every subclass.
         */
        fun getFragmentTag(): String {
            return fragmentTag
        }

        private var fragmentTag = "single_fragment"
    }


}
