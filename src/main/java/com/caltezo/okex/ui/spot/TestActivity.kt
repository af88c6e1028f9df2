/*
 * Screen with two handlers that each take a View. go hands the typed address and one key/value
 * pair to the URL router. share fills a sample share payload with fixed values, converts it, and
 * passes it to the share manager with the application context.
 */
package com.caltezo.okex.ui.spot

import android.view.View
import android.widget.EditText
import com.caltezo.biz.bean.PreShareBean
import com.caltezo.biz.common.UrlRouter
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.ktx.bindView
import com.caltezo.okex.R
import com.caltezo.okex.application.OKexApp
import com.caltezo.sharesdk.share.ShareManager

class TestActivity : BaseActivity() {
    override fun getLayoutId(): Int = layoutId

    private val layoutId: Int = R.layout.activity_test
    override fun initData() {

    }

    val et_address : EditText by bindView(R.id.et_address)
    val et_key : EditText by bindView(R.id.et_key)
    val et_value : EditText by bindView(R.id.et_value)

    /**
     * Exactly one parameter pair is sent, and empty fields are passed as empty strings.
     */
    fun go(v: View) {
        UrlRouter.instance.openUrl(
            this,
            et_address.text.toString(),
            Pair(et_key.text.toString(),et_value.text.toString())
        )
    }

    fun share(v :View){
        var preBean = PreShareBean()
        preBean.imageUrl = ("http://d.hiphotos.baidu.com/baike/pic/item/472309f79052982261642719d7ca7bcb0b46d490.jpg");
        preBean.body = ("body1body1body1body1body1body1body1body1body1body1");
        preBean.title = ("我是title");
        preBean.linkUrl = ("http://www.baidu.com");
        // The conversion runs after every field is set, so the resulting share bean carries all of
        // them.
        val shareBean = preBean.getShareBean()
        ShareManager.getInstance().share(OKexApp.appContext, shareBean);
    }


}
