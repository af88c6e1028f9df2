/*
 * Container activity that fills its container with createFragment on create. It skips this when a
 * fragment is already there, such as after a restore, so no duplicate is stacked.
 */
package com.caltezo.core.base

import android.os.Bundle

abstract class MoreFragmentActivity : ContainerActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 启动载入Fragment
        if (fragmentManager.findFragmentById(getContainerId()) == null) {
            val fragment = createFragment()
            if (fragment != null) replaceFragment(fragment)
        }
    }

    fun replaceFragment(fragment: BaseFragment?) {
        // Every replacement joins the back stack under its simple class name. The first one gives
        // a count of 1, so back then finishes the activity.
        fragmentManager.beginTransaction()
                .replace(getContainerId(), fragment, fragment?.javaClass?.simpleName)
                .addToBackStack(fragment?.javaClass?.simpleName)
                .commitAllowingStateLoss()//抛弃丢失状态的提交
    }

    protected abstract fun getContainerId(): Int

    /**
     * 用于绑定启动时载入的Fragment
     */
    protected abstract fun createFragment(): BaseFragment?

}
