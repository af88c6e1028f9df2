/*
 * Binds a String title into the single-text layout using the caller's layout and variable ids.
 */
package com.caltezo.okex.wiget.drawer

import com.caltezo.multitype.databinding.adapter.SimpleBindingDelegate
import com.caltezo.okex.databinding.SingleTextBinding

class TitleViewBinder internal constructor(layoutId: Int, brId: Int) : SimpleBindingDelegate<String, SingleTextBinding>(layoutId, brId)
