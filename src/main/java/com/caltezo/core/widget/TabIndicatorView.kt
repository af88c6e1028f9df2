/*
 * Builds a TabLayout's tabs from titles. The tabArrays text array from XML is copied into tabs,
 * then every call to setTabList or populateTabs clears the layout and adds one tab per title in
 * list order.
 */
package com.caltezo.core.widget

import android.content.Context
import android.support.design.widget.TabLayout
import android.util.AttributeSet
import com.caltezo.core.R

/**
 * 通用使用控件TabLayout
 * 定制化样式和数据 支持xml文件配置
 */
class TabIndicatorView : TabLayout {

    var tabs = ArrayList<String>()

    constructor(context: Context) : super(context) {
        loadTabArrays(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadTabArrays(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        loadTabArrays(attrs)
    }

    /**
     *  load tab titles array
     */
    private fun loadTabArrays(attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(attrs, R.styleable.TabIndicatorView)
            // getTextArray yields null when the attribute is absent, which leaves tabs empty and
            // the layout without tabs.
            val names = array.getTextArray(R.styleable.TabIndicatorView_tabArrays)
            names?.let { titles ->
                titles.forEach {
                    tabs.add(it.toString())
                }
            }
            array.recycle()
        }
        this.setTabList(tabs)
    }

    /**
     * 初始化整个布局
     */
    fun setTabList(tabs: ArrayList<String>) {
        // Renders the given list with the first tab selected; the tabs field is not replaced.
        populateTabs(tabs, 0)
    }

    /**
     * 重新渲染整个TabLayout
     */
    fun populateTabs(tabs: ArrayList<String>, current: Int) {
        // 每次重新绘制先移除
        this.removeAllTabs()

        var index = 0
        // 遍历重新渲染
        tabs.forEach {
            val tab: TabLayout.Tab = this.newTab()
            tab.text = it
            // Only the tab whose index equals current is added as selected, so current 2 with
            // three titles selects the third.
            this.addTab(tab, index == current)
            index++
        }
    }

}
