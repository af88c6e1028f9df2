/*
 * Shares content to one social platform through the ShareSDK: share resolves a platform from a
 * name string, attaches a listener, and only then passes the share parameters to it. The listener
 * is built per call and captures the given context for its toasts.
 */
package unnamed

import android.content.Context
import android.widget.Toast

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.sina.weibo.SinaWeibo
import cn.sharesdk.telegram.Telegram
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.caltezo.im.R

import java.util.HashMap

fun share(context: Context, sharePlatForm:String,
shareParams: Platform.ShareParams) {
    // Matching is exact and case-sensitive, so any other name, such as "sinaweibo", falls back to
    // Wechat.
    val platForm: Platform = when (sharePlatForm) {
        "Wechat" -> ShareSDK.getPlatform(Wechat.NAME)
        "Telegram" -> ShareSDK.getPlatform(Telegram.NAME)
        "WechatMoments" -> ShareSDK.getPlatform(WechatMoments.NAME)
        "SinaWeibo" -> ShareSDK.getPlatform(SinaWeibo.NAME)
        else -> ShareSDK.getPlatform(Wechat.NAME)
    }
    platForm.setPlatformActionListener(object : PlatformActionListener {
        // Success gives no feedback; only error and cancel show a short toast.
        override fun onComplete(platform: Platform, action: Int, hashMap: HashMap<String, Any>) {
        }

        override fun onError(platform: Platform, action: Int, throwable: Throwable) {
            Toast.makeText(context, R.string.share_fail, Toast.LENGTH_SHORT).show()
        }

        override fun onCancel(platform: Platform, action: Int) {
            Toast.makeText(context, R.string.share_cancel, Toast.LENGTH_SHORT).show()
        }

    })
    platForm.share(shareParams)
}
