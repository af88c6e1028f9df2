/*
 * Builds a withdraw form from three included layouts plus plain views, and forwards five
 * ViewStyleViewModel items to those includes. Each setter registers an observer on its item in its
 * own slot, stores the item, sets its dirty bit and requests a rebind. When a registered item
 * reports field 0, onFieldChange sets the same bit. executeBindings hands each item whose bit, or
 * the invalidate bit 256, is set to one include, then runs each include's own bindings in the same
 * pass. invalidateAll and hasPendingBindings cover the three includes as well as this binding's
 * flags.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class WithdrawBinding2 extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The bits are: 1 available, 2 textInclude, 4 amountInput, 8 fee, 16 min, 32 max, 64
     * addressInclude, 128 withdraw, and 256 full invalidation. Each bit equals 1 shifted left by
     * its observer slot. The value starts at -1 until the constructor's invalidateAll.
     */
    private long dirtyFlags = -1L;
    @Nullable
    public final WithdrawFormBinding addressInclude;
    @Nullable
    private ViewStyleViewModel availableItem;
    @NonNull
    public final TextView availableText;
    @NonNull
    public final Button withdrawButton;
    @Nullable
    public final ItemEditTextBinding amountInput;
    @Nullable
    private ViewStyleViewModel feeItem;
    @Nullable
    private ViewStyleViewModel minItem;
    @Nullable
    private ViewStyleViewModel maxItem;
    @Nullable
    public final WithdrawInputBinding textInclude;
    @Nullable
    private ViewStyleViewModel withdrawItem;
    @NonNull
    public final TextView prompt1Text;
    @NonNull
    public final TextView prompt2Text;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        // Eight views are bound in total. The root at index 0 includes three layouts that become
        // bindings 1 to 3, each matched by position with its tag name and layout resource.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, new String[]{"item_withdraw_inner_address", "item_3_textview_normal", "item_2_edittext"}, new int[]{1, 2, 3}, new int[]{R.layout.item_withdraw_inner_address, R.layout.item_3_textview_normal, R.layout.item_2_edittext});
        // These four ids let mapBindings place views that carry only an id at indices 4 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_available, 4);
        sViewsWithIds.put(R.id.tv_prompt_1, 5);
        sViewsWithIds.put(R.id.tv_prompt_2, 6);
        sViewsWithIds.put(R.id.btn_withdraw, 7);
    }

    @NonNull
    public static WithdrawBinding2 bind(@NonNull View view) {
        // Only a view tagged as this layout's root is accepted. Any other tag, including null,
        // throws before a binding is built.
        if (!"layout/stub_fg_withdraw_inner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WithdrawBinding2(android.databinding.DataBindingUtil.getDefaultComponent(), view);
    }

    public WithdrawBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight observer slots are reserved, matching cases 0 to 7 in onFieldChange.
        super(bindingComponent, root, 8);
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.addressInclude = (WithdrawFormBinding)bindings[1];
        this.setContainedBinding(this.addressInclude);
        this.textInclude = (WithdrawInputBinding)bindings[2];
        this.setContainedBinding(this.textInclude);
        this.withdrawButton = (Button)bindings[7];
        this.rootLayout = (LinearLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.amountInput = (ItemEditTextBinding)bindings[3];
        this.setContainedBinding(this.amountInput);
        this.availableText = (TextView)bindings[4];
        this.prompt1Text = (TextView)bindings[5];
        this.prompt2Text = (TextView)bindings[6];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 256 alone passes every mask in executeBindings, so all five items are passed
            // down again.
            this.dirtyFlags = 256L;
        }

        // Each include is invalidated too, so it rebinds everything it owns, not only the
        // variables this binding hands it.
        this.addressInclude.invalidateAll();
        this.textInclude.invalidateAll();
        this.amountInput.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }

        // The includes are checked in order, stopping at the first one with pending work; any
        // single pending include makes the whole form pending.
        if (this.addressInclude.hasPendingBindings()) {
            return true;
        } else if (this.textInclude.hasPendingBindings()) {
            return true;
        } else {
            return this.amountInput.hasPendingBindings();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each id maps to one setter. Unlisted ids return false, telling the caller the variable
        // was not taken.
        if (12 == variableId) {
            this.setAvailableItem((ViewStyleViewModel)variable);
        } else if (10 == variableId) {
            this.setFeeItem((ViewStyleViewModel)variable);
        } else if (22 == variableId) {
            this.setMinItem((ViewStyleViewModel)variable);
        } else if (14 == variableId) {
            this.setMaxItem((ViewStyleViewModel)variable);
        } else if (23 == variableId) {
            this.setWithdrawItem((ViewStyleViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setAvailableItem(@Nullable ViewStyleViewModel AvailableItem) {
        // Registering before storing moves the slot-0 observer from the old item to the new one,
        // or clears it for null, so only the current item can set bit 1.
        this.updateRegistration(0, AvailableItem);
        this.availableItem = AvailableItem;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getAvailableItem() {
        return this.availableItem;
    }

    public void setFeeItem(@Nullable ViewStyleViewModel FeeItem) {
        // This follows the same pattern with slot 3 and bit 8; in every setter, the slot and bit
        // match its case in onFieldChange.
        this.updateRegistration(3, FeeItem);
        this.feeItem = FeeItem;
        synchronized(this) {
            this.dirtyFlags |= 8L;
        }

        this.notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getFeeItem() {
        return this.feeItem;
    }

    public void setMinItem(@Nullable ViewStyleViewModel MinItem) {
        this.updateRegistration(4, MinItem);
        this.minItem = MinItem;
        synchronized(this) {
            this.dirtyFlags |= 16L;
        }

        this.notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getMinItem() {
        return this.minItem;
    }

    public void setMaxItem(@Nullable ViewStyleViewModel MaxItem) {
        this.updateRegistration(5, MaxItem);
        this.maxItem = MaxItem;
        synchronized(this) {
            this.dirtyFlags |= 32L;
        }

        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getMaxItem() {
        return this.maxItem;
    }

    public void setWithdrawItem(@Nullable ViewStyleViewModel WithdrawItem) {
        this.updateRegistration(7, WithdrawItem);
        this.withdrawItem = WithdrawItem;
        synchronized(this) {
            this.dirtyFlags |= 128L;
        }

        this.notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getWithdrawItem() {
        return this.withdrawItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean result;
        // The case number is the observer slot, so each cast depends on the slot its setter or
        // include was registered in.
        switch (localFieldId) {
            case 0:
                result = this.onAvailableItemChanged((ViewStyleViewModel)object, fieldId);
                break;
            case 1:
                result = this.onTextIncludeChanged((WithdrawInputBinding)object, fieldId);
                break;
            case 2:
                result = this.onAmountInputChanged((ItemEditTextBinding)object, fieldId);
                break;
            case 3:
                result = this.onFeeItemChanged((ViewStyleViewModel)object, fieldId);
                break;
            case 4:
                result = this.onMinItemChanged((ViewStyleViewModel)object, fieldId);
                break;
            case 5:
                result = this.onMaxItemChanged((ViewStyleViewModel)object, fieldId);
                break;
            case 6:
                result = this.onAddressIncludeChanged((WithdrawFormBinding)object, fieldId);
                break;
            case 7:
                result = this.onWithdrawItemChanged((ViewStyleViewModel)object, fieldId);
                break;
            default:
                result = false;
        }

        return result;
    }

    private boolean onAvailableItemChanged(ViewStyleViewModel AvailableItem, int fieldId) {
        // Only fieldId 0 marks the binding dirty; other ids are reported as not handled.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * The include handlers follow the same rule, setting bit 2 here, bit 4 for the amount input
     * and bit 64 for the address include.
     */
    private boolean onTextIncludeChanged(WithdrawInputBinding textInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onAmountInputChanged(ItemEditTextBinding amountInput, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 4L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onFeeItemChanged(ViewStyleViewModel feeItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 8L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onMinItemChanged(ViewStyleViewModel minItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 16L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onMaxItemChanged(ViewStyleViewModel maxItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 32L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onAddressIncludeChanged(WithdrawFormBinding AddressInclude, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 64L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onWithdrawItemChanged(ViewStyleViewModel withdrawItem, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 128L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are read and cleared together under the lock, so bits set while this pass runs
        // survive to the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        ViewStyleViewModel availableItem = this.availableItem;
        ViewStyleViewModel feeItem = this.feeItem;
        ViewStyleViewModel minItem = this.minItem;
        ViewStyleViewModel maxItem = this.maxItem;
        ViewStyleViewModel withdrawItem = this.withdrawItem;
        // 272 is 256 plus 16, so the min item reaches the address include's setFeeItem on a full
        // invalidation or when a new min item is set.
        if ((dirtyFlags & 272L) != 0L) {
            this.addressInclude.setFeeItem(minItem);
        }

        // 257 is 256 plus 1: the available item goes to setAddressItem.
        if ((dirtyFlags & 257L) != 0L) {
            this.addressInclude.setAddressItem(availableItem);
        }

        // 264 is 256 plus 8: the fee item goes to setAmountItem.
        if ((dirtyFlags & 264L) != 0L) {
            this.addressInclude.setAmountItem(feeItem);
        }

        // 288 is 256 plus 32: the max item becomes the text include's view model.
        if ((dirtyFlags & 288L) != 0L) {
            this.textInclude.setViewModel(maxItem);
        }

        // 384 is 256 plus 128: the withdraw item goes to the amount input.
        if ((dirtyFlags & 384L) != 0L) {
            this.amountInput.setItem(withdrawItem);
        }

        // Running the includes after their variables are handed down lets them bind the new values
        // in this same pass.
        executeBindingsOn(this.addressInclude);
        executeBindingsOn(this.textInclude);
        executeBindingsOn(this.amountInput);
    }
}
