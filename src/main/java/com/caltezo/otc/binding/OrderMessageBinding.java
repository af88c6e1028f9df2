/*
 * Binds a chat message that carries a C2C order to an order card. setMessage stores the message,
 * sets dirty bit 0 and requests a rebind. executeBindings snapshots and clears the flags under the
 * lock and takes the order from the message. It then asks the shared OrderTextHelper for each
 * display value and writes the results into seven TextViews. payMethod also gets a green or red
 * background, chosen by whether the order is a buy. The container, content layout, dividers and
 * time are id-only lookups left to callers. Which helper result lands in which view is set only by
 * executeBindings, not by the view names.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.c2c.bean.C2COrder;
import com.caltezo.otc.c2c.ui.order.OrderTextHelper;
import com.caltezo.otc.chat.bean.OKMessage;

public class OrderMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * These five views are found by id only, at indices 8 to 12, and are never written by
     * executeBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 8);
        sViewsWithIds.put(R.id.item_container_layout, 9);
        sViewsWithIds.put(R.id.item_content_layout, 10);
        sViewsWithIds.put(R.id.view_divider, 11);
        sViewsWithIds.put(R.id.middle_divider, 12);
    }

    public final FrameLayout container;
    public final ConstraintLayout contentLayout;
    public final TextView amount;
    public final TextView price;
    public final TextView total;
    public final TextView fee;
    public final TextView payMethod;
    public final TextView statusText;
    public final View middleDivider;
    public final TextView messageTime;
    public final View bottomDivider;
    public final TextView side;
    private final LinearLayout root;
    // bit 0: message, bit 1: full rebind
    private long mDirtyFlags = -1;
    @Nullable
    private OKMessage message;

    public OrderMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are thirteen slots: index 0 is the root and 1 to 7 are the tagged TextViews; 8 to
        // 12 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[9];
        this.contentLayout = (ConstraintLayout) bindings[10];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.middleDivider = (View) bindings[12];
        this.messageTime = (TextView) bindings[8];
        this.side = (TextView) bindings[1];
        this.side.setTag(null);
        this.amount = (TextView) bindings[6];
        this.amount.setTag(null);
        this.price = (TextView) bindings[7];
        this.price.setTag(null);
        this.total = (TextView) bindings[5];
        this.total.setTag(null);
        this.fee = (TextView) bindings[4];
        this.fee.setTag(null);
        this.payMethod = (TextView) bindings[2];
        this.payMethod.setTag(null);
        this.statusText = (TextView) bindings[3];
        this.statusText.setTag(null);
        this.bottomDivider = (View) bindings[11];
        setRootTag(root);
        // The first pass runs every helper, with a null order if no message has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This overwrites the message bit with 0x2, which the 0x3 mask in executeBindings
            // still matches.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the message variable is accepted; any other id returns false.
        if (BR.message == variableId) {
            setMessage((OKMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable OKMessage Message) {
        this.message = Message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OKMessage message = this.message;
        String orderTextHelperInstanceGetSideLabel = null;
        java.lang.String orderTextHelperInstanceGetCardStatusText = null;
        java.lang.String orderTextHelperInstanceGetCreatedDateText = null;
        java.lang.CharSequence orderTextHelperInstanceGetPriceAndVolumeText = null;
        java.lang.CharSequence orderTextHelperInstanceGetTotalText = null;
        java.lang.String orderTextHelperInstanceGetBaseCurrencyTitle = null;
        java.lang.String orderTextHelperInstanceGetStatusText = null;
        Drawable payMethodAndroidDrawableBgGreenRadius2 = null;
        C2COrder messageOrderInfo = null;

        // 0x3 covers the only bits in use, message and full rebind, so any pending change
        // recomputes every value and rewrites every bound view.
        if ((dirtyFlags & 0x3L) != 0) {


                    // A null message gives a null order, and each helper call below then receives
                    // that null.
                    messageOrderInfo = (message != null) ? message.getOrderInfo() : null;
                    orderTextHelperInstanceGetTotalText = OrderTextHelper.instance.getTotalText(messageOrderInfo);
                    // The buy test affects only the background chosen for payMethod.
                    final boolean orderTextHelperInstanceIsBuyOrder = OrderTextHelper.instance.isBuyOrder(messageOrderInfo);
                    orderTextHelperInstanceGetSideLabel = OrderTextHelper.instance.getSideLabel(messageOrderInfo);
                    orderTextHelperInstanceGetBaseCurrencyTitle = OrderTextHelper.instance.getBaseCurrencyTitle(messageOrderInfo);
                    orderTextHelperInstanceGetCardStatusText = OrderTextHelper.instance.getCardStatusText(messageOrderInfo);
                    orderTextHelperInstanceGetCreatedDateText = OrderTextHelper.instance.getCreatedDateText(messageOrderInfo);
                    orderTextHelperInstanceGetPriceAndVolumeText = OrderTextHelper.instance.getPriceAndVolumeText(messageOrderInfo);
                    orderTextHelperInstanceGetStatusText = OrderTextHelper.instance.getStatusText(messageOrderInfo);

                    if ((dirtyFlags & 0x3L) != 0) {
                        if (orderTextHelperInstanceIsBuyOrder) {
                                dirtyFlags |= 0x8L;
                        }
                        else {
                                dirtyFlags |= 0x4L;
                        }
                    }


                        // Green is used only when isBuyOrder returns true. Every other case,
                        // including whatever the helper returns for a null order, gets red. Both
                        // drawables come from com.caltezo.okex.R, not from this module's R.
                        payMethodAndroidDrawableBgGreenRadius2 = orderTextHelperInstanceIsBuyOrder ? getDrawableFromResource(payMethod, com.caltezo.okex.R.drawable.bg_green_radius2) : getDrawableFromResource(payMethod, com.caltezo.okex.R.drawable.bg_red_radius2);
        }
        // Results map to views as follows: side gets the card status text, amount the
        // price-and-volume text, price the total text, total the status text, fee the created-date
        // text, payMethod the side label and statusText the base currency title.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.side, orderTextHelperInstanceGetCardStatusText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.amount, orderTextHelperInstanceGetPriceAndVolumeText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.price, orderTextHelperInstanceGetTotalText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.total, orderTextHelperInstanceGetStatusText);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.fee, orderTextHelperInstanceGetCreatedDateText);

            // The background and the text are both reset on every pass. A binding reused for an
            // order with the other side therefore switches colour as well as label.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.payMethod, payMethodAndroidDrawableBgGreenRadius2);
                 android.databinding.adapters.TextViewBindingAdapter.setText(this.payMethod, orderTextHelperInstanceGetSideLabel);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, orderTextHelperInstanceGetBaseCurrencyTitle);
        }
    }

}
