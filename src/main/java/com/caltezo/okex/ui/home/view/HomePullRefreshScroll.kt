package com.caltezo.okex.ui.home.view

import android.content.Context
import android.util.AttributeSet
import com.caltezo.core.widget.pullrefresh.OPullRefreshScroll

/** The pull-to-refresh scroll of the home tab. */
class HomePullRefreshScroll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : OPullRefreshScroll(context, attrs)
