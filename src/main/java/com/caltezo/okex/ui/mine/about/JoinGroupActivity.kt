/*
 * Lists social channels the user can join, one SocialPlatform per row, in a RecyclerView backed by
 * a MultiTypeAdapter. initData chooses the set of channels from a boolean config flag.
 * JoinGroupAdapter then gives each row a click action keyed on the platform's integer code. Codes
 * 1 and 3 copy text and open a URI, 2 and 4 only copy, and 5 and 7 open the QR dialog built in
 * showQrDialog. Tapping that dialog's image saves a snapshot to the media store and launches
 * WeChat. The dialog is kept in a field so onDestroy can dismiss it.
 */
package com.caltezo.okex.ui.mine.about

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.biz.config.require
import com.caltezo.core.base.BaseActivity
import com.caltezo.core.drawable.util.DrawableUtils
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.findView
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.ktx.showToastText
import com.caltezo.core.util.UriUtils
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.core.widget.dialog.alert.AlertDialogBase
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.adapter.BindingItemDelegate
import com.caltezo.okex.R
import com.caltezo.okex.databinding.AboutItemBinding
import me.drakeet.multitype.MultiTypeAdapter
import pub.devrel.easypermissions.EasyPermissions

class JoinGroupActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_join_group
    val mRecyclerView by bindView<RecyclerView>(R.id.rv_list)

    override fun initData() {
        // The capacity of 5 is only an initial size; the else branch adds six items and the list
        // grows as needed.
        val list = ArrayList<SocialPlatform>(5)
        // When the flag is true there are two rows, codes 1 then 3, each with a URL. Otherwise
        // there are six rows in the order 5, 7, 4, 1, 3, 2, all with an empty URI string.
        if ("KEY_IS_OKCOIN_INTL".require<Boolean>()) {
            list.add(SocialPlatform(1, getString(R.string.twitter_account), "https://twitter.com/ExampleExchange"))
            list.add(SocialPlatform(3, getString(R.string.telegram_account), "https://t.me/example_exchange_en"))
        } else {
            list.add(SocialPlatform(5, getString(R.string.offcial_wechat_sub_content), "", true))
            list.add(SocialPlatform(7, getString(R.string.offcial_wechat_group_subcontent), "", true))
            list.add(SocialPlatform(4, getString(R.string.weibo_account), ""))
            list.add(SocialPlatform(1, getString(R.string.twitter_account), ""))
            list.add(SocialPlatform(3, getString(R.string.telegram_account), ""))
            list.add(SocialPlatform(2, getString(R.string.facebook_account), ""))
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // register maps the SocialPlatform class to JoinGroupAdapter, so every row in this list is
        // drawn with item_join_group.
        val adapter = MultiTypeAdapter(list)
        adapter.register(SocialPlatform::class.java, JoinGroupAdapter())
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded, before the adapter is attached.
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider_padding_start_16dp)!!)
        mRecyclerView.addItemDecoration(itemDecoration)
        mRecyclerView.adapter = adapter
    }

    /**
     * This is an inner class so the click handler can call the activity's copyToClipboard,
     * showQrDialog and getString.
     */
    inner class JoinGroupAdapter : BindingItemDelegate<SocialPlatform, AboutItemBinding>() {
        override fun getLayoutId() = R.layout.item_join_group

        override fun bind(holder: BindingViewHolder<AboutItemBinding>, item: SocialPlatform) {
            super.bind(holder, item)
            val binding = holder.binding
            // If the holder has no binding, the row gets no listener. Because the listener is set
            // again on each bind, a recycled row always acts on the item it currently shows.
            binding?.container?.setOnClickListener {
                // Platform codes not listed here fall through, and the tap does nothing.
                when (item.platform) {
                    // Twitter
                    1 -> {
                        // What gets copied is the localized account string, not accountUri; the
                        // URI is used only to open the link.
                        copyToClipboard(getString(R.string.twitter_account))
                        UriUtils.openUri(this@JoinGroupActivity, Uri.parse(item.accountUri))
                    }
                    // Telegram
                    3 -> {
                        copyToClipboard(getString(R.string.telegram_account))
                        UriUtils.openUri(this@JoinGroupActivity, Uri.parse(item.accountUri))
                    }
                    // Facebook
                    2 -> copyToClipboard(getString(R.string.facebook_account))
                    // Weibo
                    4 -> copyToClipboard(getString(R.string.weibo_account))
                    // WeChat account and WeChat group
                    5, 7 -> {
                        showQrDialog(item.platform)
                    }
                }
            }
        }
    }

    /**
     * Replaces whatever is on the system clipboard with a plain-text clip labelled "name", then
     * shows the copied toast.
     */
    private fun copyToClipboard(content: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = content
        val clip = ClipData.newPlainText("name", text)
        clipboard.primaryClip = clip
        getString(R.string.recharge_copied).showToastText()
    }

    /**
     * Only the most recent dialog is held here; each showQrDialog call overwrites it, so an
     * earlier dialog still open is not the one onDestroy dismisses.
     */
    private var dialog: AlertDialogBase? = null
    fun showQrDialog(type: Int) {
        // The view is inflated with no parent, so its root layout params are not applied; the
        // window size is set after show instead.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.join_group_dialog, null)
        val titleView = dialogView.findView<TextView>(R.id.tv_title)
        val descView = dialogView.findView<TextView>(R.id.tv_desc)
        val iconView = dialogView.findView<ImageView>(R.id.iv_icon)
        // A tap first checks WRITE_EXTERNAL_STORAGE. Without it, EasyPermissions asks with request
        // code 1234 and nothing is saved on that tap, so saving happens on a later tap once the
        // permission is held.
        iconView.setOnClickListener {
            // Save the QR code image, then open WeChat
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Ask for one permission
                EasyPermissions.requestPermissions(this, getString(R.string.kyc_no_permission_des),
                        1234, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            } else {
                // The drawing cache captures the whole dialog view (title, description, QR image
                // and prompt), so the saved picture includes the text as well as the code.
                dialogView.buildDrawingCache()
                val uri = ImageUtils.saveBitmapToMediaStore(
                        this@JoinGroupActivity,
                        dialogView.drawingCache)
                // An empty result from saveBitmapToMediaStore is treated as a failed save.
                if (uri.isNotEmpty()) {
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        //指定要打开的应用的包名和类名
                        intent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        // NEW_TASK starts WeChat in its own task rather than on top of this
                        // activity's stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        R.string.join_group_wechat_not_installed.showToastRes()
                    }
                } else {
                    R.string.save_qr_code_failure.showToastRes()
                }
            }
        }
        val promptView = dialogView.findView<TextView>(R.id.tv_prompt)
        // Any type other than 5 or 7 leaves the layout's default texts and image in place.
        when (type) {
            5 -> {
                titleView.text = getString(R.string.offcial_wechat_title)
                descView.text = getString(R.string.offcial_wechat_desc)
                promptView.text = getString(R.string.offcial_wechat_prompt)
                iconView.setImageResource(R.drawable.qrcode_wechat)
            }
            7 -> {
                titleView.text = getString(R.string.offcial_wechat_group_title)
                descView.text = getString(R.string.offcial_wechat_group_desc)
                promptView.text = getString(R.string.offcial_wechat_group_prompt)
                iconView.setImageResource(R.drawable.qrcode_wechat_group)
            }
        }

        // show() builds and displays the dialog at once; setCancelable(true) lets the user dismiss
        // it without using the icon.
        dialog = AlertDialogBase.Builder(this)
                .setView(dialogView)
                .setIcon(DrawableUtils.tintedIcon(R.drawable.ic_close_black_24dp, R.color.text_color))
                .setCancelable(true)
                .show()
        // The size is set after show, once the window exists: the width comes from 275 passed to
        // dpToPx, and the height wraps the content.
        dialog?.window?.setLayout(275f.dpToPx(this), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        // The try keeps a failing dismiss during teardown from escaping, so super.onDestroy still
        // runs.
        try {
            dialog?.dismiss()
            dialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }
}
