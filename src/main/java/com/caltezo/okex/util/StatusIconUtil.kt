/*
 * Maps settings entries and security entries to drawables loaded from the application's resources.
 * getSettingIcon looks up a fixed resource table. getSecurityIcon reads the current account from
 * AccountManager and picks a gray, green or red dot from the account's binding flags and its
 * authTrade value.
 */
package com.caltezo.okex.util

import android.graphics.drawable.Drawable
import com.caltezo.biz.bean.SettingType
import com.caltezo.biz.mine.account.AccountManager
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.okex.ui.mine.security.SecurityType

object StatusIconUtil {
    fun getSettingIcon(type: SettingType): Drawable {
        val resId = when (type) {

            SettingType.PROFILE_SETTING -> R.drawable.icon_mine_security_center


            SettingType.KYC -> R.drawable.icon_mine_identity_verification


            SettingType.POINT_CARD -> R.drawable.icon_point_card


            SettingType.ONLINE_SERVICE -> R.drawable.icon_service


            SettingType.HELP_CENTER -> R.drawable.icon_question


            SettingType.ISSUE_FEEDBACK -> R.drawable.icon_feedback


            SettingType.VERSION -> R.drawable.icon_update


            SettingType.COMMUNITY -> R.drawable.icon_community


            SettingType.RECOMMEND -> R.drawable.icon_recommend

            SettingType.CHAT_ROOT -> R.drawable.icon_chat
            SettingType.FIAT_SWITCH -> R.drawable.icon_fiat_to_token
            SettingType.EXCHANGE_RATE -> R.drawable.icon_exchange_rate


            SettingType.RATE_DETAIL -> R.drawable.icon_rate
            else -> {
                // Only the listed types have an icon. getDrawable with resource id 0 throws
                // Resources.NotFoundException.
                0
            }
        }
        return OKexApp.mApplication.resources.getDrawable(resId)
    }
    fun getSecurityIcon(type: SecurityType) :Drawable?{
        // The account is read on every call, so the dots reflect its current flags.
        val user = AccountManager.getInstance().currentAccount
        return when (type) {

            // Gray means the item is not bound. Green means bound with a matching authTrade, and
            // red means bound without one. Example: with authTrade 2 and both items bound, Google
            // shows red and SMS shows green. With authTrade 3, both show green.
            SecurityType.GOOGLE_VERIFY ->if(user.isBindGoogle)
            if (user.authTrade == 1|| user.authTrade == 3) OKexApp.mApplication.resources.getDrawable(R.drawable.green_circle_6dp) else OKexApp.mApplication.resources.getDrawable(R.drawable.red_circle_6dp)
            else OKexApp.mApplication.resources.getDrawable(R.drawable.gray_circle_6dp)

            SecurityType.SMS_VERIFY ->if(user.isBindPhone)
            if (user.authTrade == 2 || user.authTrade == 3) OKexApp.mApplication.resources.getDrawable(R.drawable.green_circle_6dp) else OKexApp.mApplication.resources.getDrawable(R.drawable.red_circle_6dp)
            else OKexApp.mApplication.resources.getDrawable(R.drawable.gray_circle_6dp)

            else -> null
        }
    }
}
