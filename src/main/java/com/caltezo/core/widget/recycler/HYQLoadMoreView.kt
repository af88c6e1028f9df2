package com.caltezo.core.widget.recycler

/** The load-more footer under its other name. */
typealias HYQLoadMoreView = RecyclerLoadMoreView
