/*
 * Builds a share footer whose layout depends on a config flag. When KEY_SUPPORT_DYNAMIC_EXCHANGE
 * is true, it inflates a layout with a QR code and fills the name and slogan texts from the
 * selected broker. It also encodes the configured download URL into the code. Otherwise it
 * inflates a static layout. In both cases a language code containing "en" shrinks the footer text.
 */
package com.caltezo.okex.ui.home.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.caltezo.biz.common.BrokerManager
import com.caltezo.biz.config.getOrDefault
import com.caltezo.biz.config.require
import com.caltezo.biz.widget.QRCodeView
import com.caltezo.okex.R

@Suppress("MemberVisibilityCanBePrivate")
class FootView : ConstraintLayout {
    /**
     * Set only in the dynamic branch of init; it stays null otherwise.
     */
    var view: View? = null
    /**
     * Both text getters find views by id on each access, so they only work once a layout has been
     * inflated.
     */
    val mFootText
        get() = findViewById<TextView>(R.id.share_foot_text)


    val mNameText
        get() = findViewById<TextView>(R.id.share_foot_name)


    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int)
            : super(context, attributeSet, defStyleAttr)

    init {
        // Falls back to false when the key has no value, which selects the static layout.
        if ("KEY_SUPPORT_DYNAMIC_EXCHANGE".getOrDefault(false)) {
            view = LayoutInflater.from(context).inflate(R.layout.okondes_view_download_code, this)
            val qrCode: QRCodeView = view!!.findViewById(R.id.share_openex_download)
            val info = BrokerManager.getSelectedBroker()
            // With no selected broker, both texts are set to empty strings.
            mNameText.text = info?.securitiesName ?: ""
            mFootText.text = info?.watchword ?: ""
            qrCode.setContent("KEY_APK_DOWNLOAD_URL".require<String>())
        } else {
            LayoutInflater.from(context).inflate(R.layout.view_download_code, this)
        }
        val language = resources.configuration.locale.language
        // The check matches by substring on the language code rather than by equality.
        if (language.contains("en")) {
            // The float setter treats 11 as scaled pixels.
            mFootText.textSize = 11F
        }
    }
}
