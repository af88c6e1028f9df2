/*
 * Feeds three style models into three included bindings through one word of dirty bits, one bit
 * per model plus 0x8 for a full rebind. Setters and onFieldChange set bits under the object's
 * lock. executeBindings takes the bits and hands each model to its include only when that model's
 * bit or 0x8 is set, then runs every include's own bindings. The constructor ends with
 * invalidateAll, so the first pass pushes all three models, null or not.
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
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

/**
 * The binding of stub_fg_withdraw_digital (the crypto withdraw form behind the ViewStub): the
 * address block (item_withdraw_address, its memo row driven by memoViewModel), the amount row
 * (item_3_textview_normal, amountViewModel) and the fee row (item_2_edittext, feeViewModel), all
 * included under the container at slot 1, and the available-amount text.
 */
public class WithdrawBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Six slots: root 0, container 1, includes 2 to 4, and tv_available at 5 through
        // sViewsWithIds, which finds that view by its id rather than by a tag.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1, new String[]{"item_withdraw_address", "item_3_textview_normal", "item_2_edittext"},
                new int[]{2, 3, 4},
                new int[]{R.layout.item_withdraw_address, R.layout.item_3_textview_normal, R.layout.item_2_edittext});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_available, 5);
    }

    @Nullable
    public final WithdrawAddressBinding addressBinding;
    @Nullable
    public final WithdrawInputBinding inputBinding;
    @Nullable
    public final ItemEditTextBinding coinBinding;
    @NonNull
    public final TextView availableText;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final LinearLayout itemsLayout;
    @Nullable
    private ViewStyleViewModel memoViewModel;
    @Nullable
    private ViewStyleViewModel amountViewModel;
    @Nullable
    private ViewStyleViewModel feeViewModel;
    /** 0x1 memoViewModel, 0x2 amountViewModel, 0x4 feeViewModel, 0x8 full rebind. */
    private long mDirtyFlags = -1;

    public WithdrawBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 local fields: slots 0, 1 and 2 for the memo, amount and fee models.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        rootLayout = (LinearLayout) bindings[0];
        rootLayout.setTag(null);
        itemsLayout = (LinearLayout) bindings[1];
        itemsLayout.setTag(null);
        addressBinding = (WithdrawAddressBinding) bindings[2];
        setContainedBinding(addressBinding);
        inputBinding = (WithdrawInputBinding) bindings[3];
        setContainedBinding(inputBinding);
        coinBinding = (ItemEditTextBinding) bindings[4];
        setContainedBinding(coinBinding);
        // Found by id, not by a binding tag, so no tag is cleared here.
        availableText = (TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static WithdrawBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WithdrawBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from stub_fg_withdraw_digital, including one with a null
        // tag.
        if (!"layout/stub_fg_withdraw_digital_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WithdrawBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full bit: the 0x9, 0xa and 0xc masks in executeBindings each contain 0x8,
            // so one full pass pushes all three models.
            mDirtyFlags = 0x8L;
        }
        addressBinding.invalidateAll();
        inputBinding.invalidateAll();
        coinBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return addressBinding.hasPendingBindings() || inputBinding.hasPendingBindings() || coinBinding.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so a generic setVariable call changes nothing; the models go
        // in only through their typed setters.
        return false;
    }

    public void setMemoViewModel(@Nullable ViewStyleViewModel memoViewModel) {
        updateRegistration(0, memoViewModel);
        this.memoViewModel = memoViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getMemoViewModel() {
        return memoViewModel;
    }

    public void setAmountViewModel(@Nullable ViewStyleViewModel amountViewModel) {
        // Slot 1 now observes this object; registering it drops the listener on any earlier amount
        // model.
        updateRegistration(1, amountViewModel);
        this.amountViewModel = amountViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getAmountViewModel() {
        return amountViewModel;
    }

    public void setFeeViewModel(@Nullable ViewStyleViewModel feeViewModel) {
        updateRegistration(2, feeViewModel);
        this.feeViewModel = feeViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getFeeViewModel() {
        return feeViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change of the whole object marks its slot dirty; the includes observe the fields.
        if (fieldId != 0 || localFieldId > 2) {
            return false;
        }
        synchronized (this) {
            // Slot n maps to bit 1 << n, so 0 gives 0x1, 1 gives 0x2 and 2 gives 0x4. Slots above
            // 2 return early, so 0x8 stays reserved for a full rebind.
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Read and cleared in one locked step, so bits set by a setter during this pass lead
            // to another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x9L) != 0) {
            addressBinding.setItem(memoViewModel);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Example: after only setAmountViewModel the bits are 0x2. 0x2 & 0xa is nonzero, while
            // 0x2 & 0x9 and 0x2 & 0xc are 0, so only inputBinding gets a new model.
            inputBinding.setViewModel(amountViewModel);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            coinBinding.setItem(feeViewModel);
        }
        // All three includes run their pending bindings every pass, even those whose model did not
        // change.
        executeBindingsOn(addressBinding);
        executeBindingsOn(inputBinding);
        executeBindingsOn(coinBinding);
    }
}
