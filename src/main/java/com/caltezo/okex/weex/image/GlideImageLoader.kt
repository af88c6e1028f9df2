/*
 * Hands Weex image requests to Glide, which loads the URL into the given ImageView using the
 * application context rather than a screen's context.
 */
package com.caltezo.okex.weex.image

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.taobao.weex.WXEnvironment
import com.taobao.weex.adapter.IWXImgLoaderAdapter
import com.taobao.weex.common.WXImageStrategy
import com.taobao.weex.dom.WXImageQuality

class GlideImageLoader : IWXImgLoaderAdapter {

    override fun setImage(url: String?, view: ImageView?,
                          quality: WXImageQuality?, strategy: WXImageStrategy?) {
        Glide.with(WXEnvironment.getApplication()).load(url).into(view)
    }


}
