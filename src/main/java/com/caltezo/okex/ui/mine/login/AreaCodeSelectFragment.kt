/*
 * Declares a dialog fragment that adds no members to BaseDialogFragment.
 */
package com.caltezo.okex.ui.mine.login

import com.caltezo.core.base.BaseDialogFragment

class AreaCodeSelectFragment : BaseDialogFragment() {
}
