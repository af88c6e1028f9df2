package com.caltezo.okex.ui.mine.login

import com.caltezo.core.base.BaseDialogFragment

/**
 * 账户选择对话框
 */
class AccountSelectFragment : BaseDialogFragment() {
}
