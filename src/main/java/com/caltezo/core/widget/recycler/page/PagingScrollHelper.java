/*
 * Declares a scroll direction with horizontal, vertical and none values.
 */
package com.caltezo.core.widget.recycler.page;

public class PagingScrollHelper {
	enum ORIENTATION {//滚动方向
		HORIZONTAL,
		VERTICAL,
		NULL
	}
}
