/*
 * Shows a result screen whose title, main text and secondary text come from three nullable fields
 * read once in initData, with a confirm button that closes it.
 */
package com.caltezo.okex.ui.mine.asset

import android.widget.TextView
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.AppBarView
import com.caltezo.okex.R

class LegalResultActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_legal_result
    private val mAppbar: AppBarView by bindView(R.id.appbar)
    private val mTv_content: TextView by bindView(R.id.tv_content)
    private val mTv_sub_content: TextView by bindView(R.id.tv_sub_content)
    private val mTv_confirm: TextView by bindView(R.id.tv_confirm)
    @JvmField
    var resultTitle: String? = null
    @JvmField
    var resultContent: String? = null
    @JvmField
    var resultSubContent: String? = null
    /**
     * The fields are passed straight through, so a null content field leaves its TextView empty.
     */
    override fun initData() {
        mAppbar.setTitle(resultTitle)
        mTv_content.text = resultContent
        mTv_sub_content.text = resultSubContent
        mTv_confirm.setOnClickListener { finish() }
    }
}
