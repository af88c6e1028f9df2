/*
 * Pushes two style models into the included bindings through one word of dirty bits. Each setter
 * and onFieldChange sets a bit under the object's lock, and executeBindings takes the bits. It
 * hands each model to its include only when that model's bit or the full-rebind bit is set, then
 * runs all three includes' bindings. The constructor ends with invalidateAll, so the first pass
 * pushes both models even while they are still null.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

/**
 * The binding of fragment_add_address (add a withdraw address): the coin row (item_2_textview,
 * driven by titleStyle), the label row (item_2_edittext, driven by memoStyle) and the address
 * block (item_withdraw_address), all three included under the container at slot 1.
 */
public class WithdrawAddressBinding2 extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    static {
        // Five slots, the count mapBindings is given: root 0, container 1, includes 2, 3 and 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, new String[]{"item_2_textview", "item_2_edittext", "item_withdraw_address"},
                new int[]{2, 3, 4},
                new int[]{R.layout.item_2_textview, R.layout.item_2_edittext, R.layout.item_withdraw_address});
    }

    @Nullable
    public final ItemTextViewBinding titleInclude;
    @Nullable
    public final ItemEditTextBinding memoInclude;
    @Nullable
    public final WithdrawAddressBinding addressBinding;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout itemsLayout;
    @Nullable
    private ViewStyleViewModel titleStyle;
    @Nullable
    private ViewStyleViewModel memoStyle;
    /** 0x1 titleStyle, 0x2 memoStyle, 0x4 full rebind. */
    private long mDirtyFlags = -1;

    public WithdrawAddressBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the count of observed local fields, the slots 0 and 1 that the two setters
        // register.
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        // Clears the binding tag the layout put on this view; setRootTag below then ties the root
        // to this binding.
        rootLayout.setTag(null);
        itemsLayout = (LinearLayout) bindings[1];
        itemsLayout.setTag(null);
        titleInclude = (ItemTextViewBinding) bindings[2];
        setContainedBinding(titleInclude);
        memoInclude = (ItemEditTextBinding) bindings[3];
        setContainedBinding(memoInclude);
        addressBinding = (WithdrawAddressBinding) bindings[4];
        setContainedBinding(addressBinding);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WithdrawAddressBinding2 bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WithdrawAddressBinding2 bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws, so a view from a different layout can't be bound.
        if (!"layout/fragment_add_address_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WithdrawAddressBinding2(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed: 0x4 alone makes both the 0x5 and the 0x6 masks match in
            // executeBindings.
            mDirtyFlags = 0x4L;
        }
        titleInclude.invalidateAll();
        memoInclude.invalidateAll();
        addressBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return titleInclude.hasPendingBindings() || memoInclude.hasPendingBindings() || addressBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    public void setTitleStyle(@Nullable ViewStyleViewModel titleStyle) {
        // Slot 0 now observes this object; updateRegistration drops the listener of an earlier
        // one, so its changes no longer reach onFieldChange.
        updateRegistration(0, titleStyle);
        this.titleStyle = titleStyle;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getTitleStyle() {
        return titleStyle;
    }

    public void setMemoStyle(@Nullable ViewStyleViewModel memoStyle) {
        updateRegistration(1, memoStyle);
        this.memoStyle = memoStyle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getMemoStyle() {
        return memoStyle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change of the whole object marks its slot dirty; the includes observe the fields.
        if (fieldId != 0 || localFieldId > 1) {
            return false;
        }
        synchronized (this) {
            // For example memoStyle calling notifyChange() arrives as localFieldId 1 with fieldId
            // 0 and sets 0x2, so its include gets it again on the next pass.
            mDirtyFlags |= localFieldId == 0 ? 0x1L : 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared in one locked step, so bits that a setter sets during the pass
            // start another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after only setMemoStyle the bits are 0x2; 0x2 & 0x5 is 0, so titleInclude keeps
        // its item.
        if ((dirtyFlags & 0x5L) != 0) {
            titleInclude.setItem(titleStyle);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            memoInclude.setItem(memoStyle);
        }
        // Runs even when no bit was set, so addressBinding, which gets no model here, still
        // applies its own changes.
        executeBindingsOn(titleInclude);
        executeBindingsOn(memoInclude);
        executeBindingsOn(addressBinding);
    }
}
