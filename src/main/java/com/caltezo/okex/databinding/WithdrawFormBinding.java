/*
 * Binds a withdraw form made of a switch row, address info views, a memo input and three included
 * layouts: one item_2_textview and two item_2_edittext. Three ViewStyleViewModel fields are each
 * registered for change callbacks, and each setter and change callback sets its own bit in
 * mDirtyFlags. executeBindings takes and clears the flags, passes items to the includes whose
 * masks are hit, and then runs every include's pending bindings. invalidateAll and
 * hasPendingBindings also cascade into all three includes.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;
import com.caltezo.okex.wiget.SingleTextSwitch;

public class WithdrawFormBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final ItemEditTextBinding includeAmount;
    @Nullable
    public final ItemEditTextBinding includeFee;
    @Nullable
    public final ItemTextViewBinding includeAddress;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final EditText memoInput;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView forwardImage;
    @NonNull
    public final LinearLayout layoutInfo;
    @NonNull
    public final LinearLayout layoutMemo;
    @NonNull
    public final LinearLayout layoutSwitchLeft;
    @NonNull
    public final LinearLayout layoutSwitchRoot;
    @NonNull
    public final LinearLayout layoutTop;
    @NonNull
    public final SingleTextSwitch textSwitch;
    @NonNull
    public final TextView addrInfoText;
    @NonNull
    public final TextView addrNameText;
    @NonNull
    public final TextView addrShowText;
    @NonNull
    public final TextView addrStateText;
    @Nullable
    private ViewStyleViewModel addressItem;
    @Nullable
    private ViewStyleViewModel amountItem;
    @Nullable
    private ViewStyleViewModel feeItem;
    private long mDirtyFlags;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // Slot 1 is the parent of the includes. item_2_textview lands in slot 2 and the two
        // item_2_edittext layouts in slots 3 and 4, matching the casts in the constructor.
        sIncludes.setIncludes(1, new String[]{"item_2_textview", "item_2_edittext", "item_2_edittext"}, new int[]{2, 3, 4}, new int[]{R.layout.item_2_textview, R.layout.item_2_edittext, R.layout.item_2_edittext});
        // Views reached only by id take slots 5 to 16.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_top, 5);
        sViewsWithIds.put(R.id.tv_addr_show, 6);
        sViewsWithIds.put(R.id.text_switch, 7);
        sViewsWithIds.put(R.id.layout_switch_left, 8);
        sViewsWithIds.put(R.id.img_addr_logo, 9);
        sViewsWithIds.put(R.id.tv_addr_name, 10);
        sViewsWithIds.put(R.id.lyt_addr_info, 11);
        sViewsWithIds.put(R.id.tv_addr_info, 12);
        sViewsWithIds.put(R.id.tv_addr_state, 13);
        sViewsWithIds.put(R.id.img_tv_addr_forward, 14);
        sViewsWithIds.put(R.id.lay_et_memo, 15);
        sViewsWithIds.put(R.id.et_memo, 16);
    }

    public WithdrawFormBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six local observable ids are used, each mapped to one dirty bit: 0 address item 0x1, 1
        // amount include 0x2, 2 fee include 0x4, 3 amount item 0x8, 4 fee item 0x10, 5 address
        // include 0x20.
        super(bindingComponent, root, 6);
        mDirtyFlags = -1;
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        includeAmount = (ItemEditTextBinding) bindings[3];
        includeFee = (ItemEditTextBinding) bindings[4];
        includeAddress = (ItemTextViewBinding) bindings[2];
        memoInput = (EditText) bindings[16];
        logoImage = (ImageView) bindings[9];
        forwardImage = (ImageView) bindings[14];
        layoutInfo = (LinearLayout) bindings[11];
        layoutMemo = (LinearLayout) bindings[15];
        layoutSwitchLeft = (LinearLayout) bindings[8];
        layoutSwitchRoot = (LinearLayout) bindings[1];
        layoutSwitchRoot.setTag(null);
        layoutTop = (LinearLayout) bindings[5];
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        textSwitch = (SingleTextSwitch) bindings[7];
        addrInfoText = (TextView) bindings[12];
        addrNameText = (TextView) bindings[10];
        addrShowText = (TextView) bindings[6];
        addrStateText = (TextView) bindings[13];
        setContainedBinding(includeAddress);
        setContainedBinding(includeAmount);
        setContainedBinding(includeFee);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is the invalidate bit, the first one above the six local-id bits. It is
            // assigned, not ORed, and every include is invalidated as well.
            mDirtyFlags = 0x40;
        }
        includeAddress.invalidateAll();
        includeAmount.invalidateAll();
        includeFee.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Any include with pending work makes this binding report pending too. The includes are
        // checked in address, amount, fee order.
        if (includeAddress.hasPendingBindings()) {
            return true;
        }
        if (includeAmount.hasPendingBindings()) {
            return true;
        }
        if (includeFee.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 12, 10 and 22 select the address, amount and fee setters, and any other id returns
        // false.
        if (12 == variableId) {
            setAddressItem((ViewStyleViewModel) variable);
        } else if (10 == variableId) {
            setAmountItem((ViewStyleViewModel) variable);
        } else if (22 == variableId) {
            setFeeItem((ViewStyleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAddressItem(@Nullable ViewStyleViewModel addressItem) {
        // Uses local id 0 and bit 0x1. updateRegistration drops the listener on the previous
        // address item, so only the current one triggers onFieldChange.
        updateRegistration(0, addressItem);
        this.addressItem = addressItem;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    public void setAmountItem(@Nullable ViewStyleViewModel amountItem) {
        // Local id 3 and bit 0x8 belong to the amount item.
        updateRegistration(3, amountItem);
        this.amountItem = amountItem;
        synchronized (this) {
            mDirtyFlags |= 0x8;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setFeeItem(@Nullable ViewStyleViewModel feeItem) {
        // Local id 4 and bit 0x10 belong to the fee item.
        updateRegistration(4, feeItem);
        this.feeItem = feeItem;
        synchronized (this) {
            mDirtyFlags |= 0x10;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onAddressChanged((ViewStyleViewModel) object, fieldId);
            case 1:
                return onAmountIncludeChanged((ItemEditTextBinding) object, fieldId);
            case 2:
                return onFeeIncludeChanged((ItemEditTextBinding) object, fieldId);
            case 3:
                return onAmountChanged((ViewStyleViewModel) object, fieldId);
            case 4:
                return onFeeChanged((ViewStyleViewModel) object, fieldId);
            case 5:
                return onAddressIncludeChanged((ItemTextViewBinding) object, fieldId);
        }
        return false;
    }

    private boolean onAddressChanged(ViewStyleViewModel addressItem, int fieldId) {
        // Only fieldId 0, a whole-object change, counts; other property ids return false and
        // trigger no rebind. The five handlers below follow the same rule with their own bits.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountIncludeChanged(ItemEditTextBinding includeAmount, int fieldId) {
        // The include bits 0x2, 0x4 and 0x20 are not part of any mask in executeBindings.
        // executeBindingsOn refreshes the includes anyway.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
            }
            return true;
        }
        return false;
    }

    private boolean onFeeIncludeChanged(ItemEditTextBinding includeFee, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountChanged(ViewStyleViewModel amountItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8;
            }
            return true;
        }
        return false;
    }

    private boolean onFeeChanged(ViewStyleViewModel feeItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        }
        return false;
    }

    private boolean onAddressIncludeChanged(ItemTextViewBinding includeAddress, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ViewStyleViewModel addressItem = this.addressItem;
        ViewStyleViewModel amountItem = this.amountItem;
        ViewStyleViewModel feeItem = this.feeItem;
        // Each mask pairs the invalidate bit 0x40 with one item bit: 0x48 with 0x8, 0x41 with 0x1,
        // and 0x50 with 0x10. After setAmountItem the flags are 0x8, so only this first block
        // runs.
        if ((dirtyFlags & 0x48L) != 0) {
            includeAmount.setItem(amountItem);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            includeFee.setItem(addressItem);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            includeAddress.setItem(feeItem);
        }
        // Each include's pending bindings run on every pass, so a setItem just made on an include
        // is applied now rather than waiting for that include's own scheduled rebind.
        executeBindingsOn(includeAddress);
        executeBindingsOn(includeAmount);
        executeBindingsOn(includeFee);
    }
}
