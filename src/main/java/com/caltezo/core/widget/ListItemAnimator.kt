package com.caltezo.core.widget

import android.support.v7.widget.DefaultItemAnimator

/** The list's item animator: rows fade in when added, out when removed, and slide when moved. */
class ListItemAnimator : DefaultItemAnimator()
