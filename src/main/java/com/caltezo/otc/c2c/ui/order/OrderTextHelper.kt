/*
 * Builds the display text shown for C2C orders: side labels, status text and colors, styled total
 * and name strings with inline icons, and the text of chat notifications. Every function reads
 * fields from the order or user beans and resolves strings, colors and drawables through the
 * context returned by AppContextHolder.get(), so that holder must be set up before any call. The
 * spannable builders record a start offset before appending a segment, then attach spans over
 * exactly that segment's range. Nothing is cached between calls; the object's only field refers
 * back to itself.
 */
package com.caltezo.otc.c2c.ui.order

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TypefaceSpan
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.caltezo.core.app2.AppContextHolder
import com.caltezo.core.ktx.dpToPx
import com.caltezo.core.ktx.formatDateTime
import com.caltezo.core.ktx.formatMoney
import com.caltezo.core.ktx.getStringById
import com.caltezo.im.bean.UserInfo
import com.caltezo.otc.R
import com.caltezo.otc.c2c.bean.C2COrder
import com.caltezo.otc.c2c.bean.C2COrderDetail
import com.caltezo.otc.chat.bean.OKMessage
import java.util.Locale

internal object OrderTextHelper {
    /**
     * Lets Java callers reach the singleton through a plain static field.
     */
    @JvmField val instance = this


    /**
     * The side is matched exactly and case-sensitively, so any other value, including "BUY",
     * counts as a sell order.
     */
    fun isBuyOrder(order: C2COrderDetail) = order.side == "buy"

    fun isBuyOrder(order: C2COrder) = order.side == "buy"

    /**
     * Only a strictly positive amount counts; zero or a negative value returns false.
     */
    fun hasPlatformInAmount(order: C2COrderDetail) = order.platformInAmount.toDouble() > 0

    fun hasPlatformInAmount(order: C2COrder) = order.platformInAmount.toDouble() > 0

    fun getSideLabel(order: C2COrder): String =
        if (isBuyOrder(order)) AppContextHolder.get().getString(R.string.c2c_buy) else AppContextHolder.get().getString(
            R.string.c2c_sell
        )

    /**
     * Block trades put the uppercased currency into a title format string, and other orders show
     * only the uppercased code. Uppercasing uses the device locale, so results can differ by
     * locale (for example, Turkish turns "i" into a dotted capital I).
     */
    fun getBaseCurrencyTitle(order: C2COrder): String =
        if (order.isBlockTrade) AppContextHolder.get().getString(
            R.string.otc_trade_order_title,
            order.baseCurrency.uppercase(Locale.getDefault())
        ) else order.baseCurrency.uppercase(Locale.getDefault())

    fun getCreatedDateText(order: C2COrder) = order.createdDate.formatDateTime()

    /**
     * Gives two lines, price then volume. The volume goes through toPlainString so a value like
     * 1E+3 shows as "1000" rather than in scientific notation. The result is a plain String with
     * no spans.
     */
    fun getPriceAndVolumeText(order: C2COrder): CharSequence {
        val sb = StringBuilder()
        sb.append(R.string.otc_order_price.getStringById()).append("  ")
            .append(order.price.formatMoney()).append("\n")
        sb.append(R.string.otc_order_volume.getStringById()).append("  ")
            .append(order.baseAmount.toBigDecimal().toPlainString())
        return sb.toString()
    }

    /**
     * 订单总价和订单ID
     */
    fun getTotalText(order: C2COrder): CharSequence {
        val builder = SpannableStringBuilder()
        val amount = order.quoteGraphicSymbol + order.quoteAmount.formatMoney()
        builder.append(R.string.otc_order_total.getStringById()).append("  ")
        // The offset is taken after the label, so the three styling spans cover only the amount.
        // For example, with a 7-character label-plus-spaces and an amount of "$12.50", the spans
        // cover offsets 7 to 13.
        val start = builder.length
        builder.append(amount).append("\n")
        builder.append(R.string.otc_order_detail_id.getStringById()).append("  ")
            .append(order.publicOrderId.toString())
        //价格适当放大、加粗突出显示
        builder.setSpan(
            TypefaceSpan("sans-serif-medium"),
            start,
            start + amount.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The amount is drawn at 1.167 times the surrounding size, so 12sp text becomes about
        // 14sp.
        builder.setSpan(
            RelativeSizeSpan(1.167f),
            start,
            start + amount.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            ForegroundColorSpan(
                AppContextHolder.get().resources.getColor(
                    R.color.title_color
                )
            ), start, start + amount.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        
        //添加图标
        val iconStart = builder.length
        // The placeholder is drawn as the copy icon, placed directly after the order ID with no
        // space. Its characters stay in the text, so toString() of the result ends with "[copy]".
        builder.append("[copy]")
        val copy = AppContextHolder.get().resources.getDrawable(R.drawable.icon_copy)
        // ImageSpan draws using the drawable's bounds, so without setBounds the icon would have
        // zero size. The 16dp size is converted to pixels here.
        val size = 16f.dpToPx(AppContextHolder.get())
        copy.setBounds(0, 0, size, size)
        builder.setSpan(
            ImageSpan(copy),
            iconStart,
            iconStart + "[copy]".length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        
        return builder
    }

    /**
     * A null user gives "X" and an empty real name gives "". Otherwise the result is the first
     * character of the real name.
     */
    fun getNameInitial(info: UserInfo?) = if (info == null) "X" else if (info.realName.isNotEmpty()) info.realName.substring(0, 1) else ""

    /**
     * Returns a color resource ID, not a resolved color. In "new" orders, frozen takes priority.
     * After that, the unpaid and paid colors are swapped between sides: an unpaid buy order is
     * orange, while an unpaid sell order is blue.
     */
    fun getStatusColor(order: C2COrder) = when (order.orderStatus) {
        "new" -> if (order.frozen) R.color.orange_text_color else {
            when {
                isBuyOrder(order) -> if (order.paymentStatus == "unpaid") {
                    R.color.orange_text_color
                } else {
                    R.color.primary_blue_color
                }
                else -> if (order.paymentStatus == "unpaid") {
                    R.color.primary_blue_color
                } else {
                    R.color.orange_text_color
                }
            }
        }
        "cancelled" -> R.color.text_color
        "completed" -> R.color.subtitle_color
        else -> R.color.text_color
    }

    /**
     * Frozen is checked before side and payment. Every status other than "new" and "completed",
     * including "cancelled", is resolved through completeType, and an unrecognized completeType
     * yields "".
     */
    fun getStatusText(order: C2COrder) = when (order.orderStatus) {
        "new" -> when {
            order.frozen -> R.string.otc_order_status_arguing.getStringById()
            isBuyOrder(order) -> {
                when (order.paymentStatus == "unpaid") {
                    true -> R.string.otc_order_status_unpaid.getStringById()
                    else -> R.string.otc_order_status_paid.getStringById()
                }
            }
            else -> when (order.paymentStatus == "unpaid") {
                true -> R.string.otc_order_top_status_partner_unpaid.getStringById()
                else -> R.string.otc_order_status_partner_paid.getStringById()
            }
        }
        "completed" -> R.string.otc_order_status_completed.getStringById()
        else -> when (order.completeType) {
            "cancelByCustomerService" -> {
                R.string.otc_order_status_service_canceled.getStringById()
            }
            "unPaidCancelByBuyer" -> {
                R.string.otc_order_status_buyer_canceled.getStringById()
            }
            "cancelBySystemTimeOut" -> {
                R.string.otc_order_status_auto_canceled.getStringById()
            }
            else -> ""
        }
    }

    /**
     * For frozen orders, the checks run in order: arbitrating first, then uploaded payment proofs,
     * then a plain complaint. So a frozen sell order that has proofs and is also arbitrating shows
     * the seller-arbitrating text. Unlike getStatusText, only "cancelled" looks at completeType,
     * and any unknown status gives "".
     */
    fun getCardStatusText(order: C2COrder) = when (order.orderStatus) {
        "new" -> {
            val isBuyer = isBuyOrder(order)
            when {
                order.frozen -> {
                    when {
                        order.arbitrating -> when (isBuyer) {
                            true -> R.string.otc_order_card_status_buyer_arbitrating.getStringById()
                            else -> R.string.otc_order_card_status_seller_arbitrating.getStringById()
                        }
                        order.paymentProofFileUrls.isNotEmpty() -> when (isBuyer) {
                            true -> R.string.otc_order_card_status_buyer_proved.getStringById()
                            else -> R.string.otc_order_card_status_seller_proved.getStringById()
                        }
                        else -> when (isBuyer) {
                            true -> R.string.otc_order_card_status_buyer_complain.getStringById()
                            else -> R.string.otc_order_card_status_seller_complain.getStringById()
                        }
                    }
                }
                isBuyer -> {
                    when (order.paymentStatus == "unpaid") {
                        true -> R.string.otc_order_card_status_buyer_unpaid.getStringById()
                        else -> R.string.otc_order_card_status_buyer_paid.getStringById()
                    }
                }
                else -> {
                    when (order.paymentStatus == "unpaid") {
                        true -> R.string.otc_order_card_status_seller_unpaid.getStringById()
                        else -> R.string.otc_order_card_status_seller_paid.getStringById()
                    }
                }
            }
        }
        "cancelled" -> {
            when (order.completeType) {
                "cancelByCustomerService" -> R.string.otc_order_card_status_service_canceled.getStringById()
                "unPaidCancelByBuyer" -> R.string.otc_order_card_status_buyer_canceled.getStringById()
                "cancelBySystemTimeOut" -> R.string.otc_order_card_status_timeout_canceled.getStringById()
                else -> ""
            }
        }
        "completed" -> R.string.otc_order_card_status_completed.getStringById()
        else -> ""
    }

    /**
     * The badge is added only when addTag is set and the user type maps to a drawable. The enum
     * name, such as "Diamond", is appended as the text under the ImageSpan and passed as its
     * source. As a result, the icon is drawn in place of that word, while toString() still
     * contains it.
     */
    fun buildNameWithBadge(userInfo: UserInfo, addTag: Boolean): CharSequence {
        val builder = SpannableStringBuilder(userInfo.realName)
        if (userInfo.nickName.isNotEmpty()) builder.append("(${userInfo.nickName})")
        if (addTag) {
            val badge = getBadgeDrawable(userInfo.userType)
            if (badge != null) {
                builder.append(" ")
                val size = 16f.dpToPx(AppContextHolder.get())
                badge.setBounds(0, 0, size, size)
                val start = builder.length
                val tag = userInfo.userType.name
                builder.append(tag)
                builder.setSpan(
                    ImageSpan(badge, tag, ImageSpan.ALIGN_BASELINE),
                    start,
                    builder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
        return builder
    }

    /**
     * The text is the real name, an optional "(nick)", and two trailing spaces when there is a
     * badge. The real name is sized at 18dp and the nickname at 12dp. When the nickname is empty,
     * the 12dp span covers an empty range.
     */
    fun buildNameSpannable(userInfo: UserInfo): SpannableString {
        val realName = userInfo.realName
        val nickName = if (userInfo.nickName.isNotEmpty()) "(${userInfo.nickName})" else ""
        val badge = getBadgeDrawable(userInfo.userType)
        val text = "$realName${nickName}" + if (badge != null) "  " else ""
        val spannable = SpannableString(text)
        spannable.setSpan(
            AbsoluteSizeSpan(18, true),
            0,
            realName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            AbsoluteSizeSpan(12, true),
            realName.length,
            realName.length + nickName.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        if (badge != null) {
            val size = 16f.dpToPx(AppContextHolder.get())
            badge.setBounds(0, 0, size, size)
            // The image covers only the second trailing space, leaving the first as a gap. For
            // example, "Ann(ann1)  " has length 11 and the icon sits over offset 10 to 11.
            spannable.setSpan(
                ImageSpan(badge, ImageSpan.ALIGN_BASELINE),
                realName.length + nickName.length + 1,
                text.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    /**
     * Only Diamond and Certified users get a badge; all other types return null, and callers then
     * skip the icon.
     */
    private fun getBadgeDrawable(type: UserInfo.Type): Drawable? {
        return when (type) {
            UserInfo.Type.Diamond -> AppContextHolder.get().resources.getDrawable(R.drawable.icon_vvip)
            UserInfo.Type.Certified -> AppContextHolder.get().resources.getDrawable(R.drawable.icon_vip)
            else -> null
        }
    }

    fun getNotificationContent(okMessage: OKMessage): String {
        // The true argument tells the SDK to create the conversation if none exists for the
        // sender, which gives an unread count of 0 for a new sender.
        val conversation = EMClient.getInstance().chatManager()
            .getConversation(okMessage.from, EMConversation.EMConversationType.Chat, true)
        val unReadCount = conversation.getUnreadMsgCount()
        // Unread counts above 99 are capped for display: 150 shows as "99+", while 99 shows as
        // "99".
        return AppContextHolder.get().resources.getString(
            R.string.otc_received_message_notification_content,
            if (unReadCount > 99) "99+" else unReadCount.toString()
        )
    }
}
