/*
 * Hosts a security page chosen by pageType: initData maps values 1 to 9 to a route name plus an
 * optional extra (isReset, isBind or auth_type) and navigates there through ORouter. Some routes
 * are shared, with only the extra differing, such as modify_phone for binding or changing a
 * number.
 */
package com.caltezo.okex.ui.mine.security.modify

import com.caltezo.core.base.ContainerActivity
import com.caltezo.okex.R
import com.caltezo.orouter.ORouter

class SecurityContainerActivity : ContainerActivity() {
    companion object

    /**
     * Left at 0 or set to any value outside 1 to 9, initData matches no branch and opens nothing.
     */
    @JvmField
    var pageType: Int = 0

    private val layoutId = R.layout.activity_container

    // Opens the security page that matches pageType
    override fun initData() {
        // Example: 5 opens modify_phone with isBind true, 6 opens it with isBind false; 3 and 4
        // differ only in isReset.
        when (pageType) {
            1 -> {
                ORouter.create(this).nav("modify_login_pass", 2)
            }
            2 -> {
                ORouter.create(this).put("isReset", true).nav("modify_assets_pass", 2)
            }
            3 -> {
                ORouter.create(this).put("isReset", false).nav("modify_google_code", 2)
            }
            4 -> {
                ORouter.create(this).put("isReset", true).nav("modify_google_code", 2)
            }
            5 -> {
                ORouter.create(this).put("isBind", true).nav("modify_phone", 2)
            }
            6 -> {
                ORouter.create(this).put("isBind", false).nav("modify_phone", 2)
            }
            7 -> {
                ORouter.create(this).put("isReset", false).nav("modify_assets_pass", 2)
            }
            8 -> {
                ORouter.create(this).put("auth_type", 1).nav("route_auth_second", 2)
            }
            9 -> {
                ORouter.create(this).put("auth_type", 2).nav("route_auth_second", 2)
            }
        }
    }

    override fun getLayoutId() = layoutId
}
