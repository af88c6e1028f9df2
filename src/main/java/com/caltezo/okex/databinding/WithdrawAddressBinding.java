/*
 * Binds a withdraw-address form: a RelativeLayout root holding a switch row, address info views,
 * address and memo inputs, and one included item_2_edittext layout exposed as includeInput. Only
 * the included binding receives data. setItem registers the ViewStyleViewModel for change
 * callbacks and marks it dirty. executeBindings forwards the item to includeInput.setItem and then
 * runs the include's own pending bindings. Invalidation and pending checks also reach into the
 * include, so the two bindings stay in step.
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

public class WithdrawAddressBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final ItemEditTextBinding includeInput;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    public final EditText addressInput;
    @NonNull
    public final EditText memoInput;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final ImageView forwardImage;
    @NonNull
    public final LinearLayout layoutAddress;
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
    private ViewStyleViewModel item;
    private long mDirtyFlags;

    static {
        // Index 1 in the 17-slot layout is the parent of the include. Its item_2_edittext child is
        // bound into slot 2, which the constructor later casts to ItemEditTextBinding.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, new String[]{"item_2_edittext"}, new int[]{2}, new int[]{R.layout.item_2_edittext});
        // Views reached by id rather than by binding expressions fill slots 3 to 16, which the
        // constructor reads into fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_top, 3);
        sViewsWithIds.put(R.id.tv_addr_show, 4);
        sViewsWithIds.put(R.id.text_switch, 5);
        sViewsWithIds.put(R.id.layout_switch_left, 6);
        sViewsWithIds.put(R.id.img_addr_logo, 7);
        sViewsWithIds.put(R.id.tv_addr_name, 8);
        sViewsWithIds.put(R.id.lyt_addr_info, 9);
        sViewsWithIds.put(R.id.tv_addr_info, 10);
        sViewsWithIds.put(R.id.tv_addr_state, 11);
        sViewsWithIds.put(R.id.img_tv_addr_forward, 12);
        sViewsWithIds.put(R.id.lay_et_address_input, 13);
        sViewsWithIds.put(R.id.et_address_input, 14);
        sViewsWithIds.put(R.id.lay_et_memo, 15);
        sViewsWithIds.put(R.id.et_memo, 16);
    }

    public WithdrawAddressBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Two local observable ids are used: 0 for the item and 1 for the include, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2);
        mDirtyFlags = -1;
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        addressInput = (EditText) bindings[14];
        memoInput = (EditText) bindings[16];
        logoImage = (ImageView) bindings[7];
        forwardImage = (ImageView) bindings[12];
        layoutAddress = (LinearLayout) bindings[13];
        layoutInfo = (LinearLayout) bindings[9];
        layoutMemo = (LinearLayout) bindings[15];
        layoutSwitchLeft = (LinearLayout) bindings[6];
        layoutSwitchRoot = (LinearLayout) bindings[1];
        layoutSwitchRoot.setTag(null);
        layoutTop = (LinearLayout) bindings[3];
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        textSwitch = (SingleTextSwitch) bindings[5];
        addrInfoText = (TextView) bindings[10];
        addrNameText = (TextView) bindings[8];
        addrShowText = (TextView) bindings[4];
        addrStateText = (TextView) bindings[11];
        includeInput = (ItemEditTextBinding) bindings[2];
        setContainedBinding(includeInput);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 is the full-invalidate bit here, because 0x1 and 0x2 are taken by the item
            // and the include. The include is invalidated too.
            mDirtyFlags = 4;
        }
        includeInput.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include alone also counts as pending for this binding.
        return includeInput.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (12 == variableId) {
            setItem((ViewStyleViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable ViewStyleViewModel item) {
        // Registers the new item under local id 0, replacing any earlier registration, so its
        // property changes come back through onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemChanged((ViewStyleViewModel) object, fieldId);
            case 1:
                return onIncludeChanged((ItemEditTextBinding) object, fieldId);
        }
        return false;
    }

    private boolean onItemChanged(ViewStyleViewModel item, int fieldId) {
        // Only fieldId 0, the whole-object change, dirties the item. Other property ids return
        // false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
        return false;
    }

    private boolean onIncludeChanged(ItemEditTextBinding includeInput, int fieldId) {
        // Sets 0x2, which executeBindings does not test. The include is still brought up to date
        // by executeBindingsOn.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2;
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
        ViewStyleViewModel item = this.item;
        // The mask 0x5 is the item bit plus the invalidate bit. Flags 0x1 after setItem and 0x4
        // after invalidateAll both pass, while 0x2 alone skips setItem.
        if ((dirtyFlags & 0x5L) != 0) {
            includeInput.setItem(item);
        }
        executeBindingsOn(includeInput);
    }
}
