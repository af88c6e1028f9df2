/*
 * Binds a dialog layout that includes the same item layout three times and gives each copy one
 * element of an observable list of AddressStatusViewModel. setItems registers the list, so any
 * change to the list marks bit 0x80. executeBindings then reads elements 0, 1 and 2, registers
 * each so its own changes are watched, and passes it to the matching child binding. Each watched
 * object owns one local field id and one dirty bit, and 0x100 stands for full invalidation. The
 * child bindings are invalidated, checked for pending work and executed together with this
 * binding.
 */
package com.caltezo.okex.databinding;

import android.databinding.ObservableArrayList;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.AddressStatusViewModel;

public class WithdrawDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        // Four slots: the root at 0 and the three included item bindings at 1 to 3, all included
        // under the root view.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"dialog_withdraw_item", "dialog_withdraw_item", "dialog_withdraw_item"}, new int[]{1, 2, 3}, new int[]{R.layout.dialog_withdraw_item, R.layout.dialog_withdraw_item, R.layout.dialog_withdraw_item});
        sViewsWithIds = null;
    }

    // views
    @Nullable
    public final WithdrawInfoItemBinding firstBinding;
    @Nullable
    public final WithdrawInfoItemBinding secondBinding;
    @Nullable
    public final WithdrawInfoItemBinding thirdBinding;
    // variables
    @Nullable
    private AddressStatusViewModel item;
    @Nullable
    private ObservableArrayList<AddressStatusViewModel> items;

    @NonNull
    private final ConstraintLayout rootLayout;
    // pending change bits
    private long mDirtyFlags = -1L;


    public WithdrawDialogBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight observer slots, for local field ids 0 to 7, which match the cases in
        // onFieldChange.
        super(bindingComponent, root, 8);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.firstBinding = (WithdrawInfoItemBinding) bindings[1];
        // Registering each child as contained ties it to this binding, which runs the child's pass
        // through executeBindingsOn below.
        setContainedBinding(this.firstBinding);
        this.secondBinding = (WithdrawInfoItemBinding) bindings[2];
        setContainedBinding(this.secondBinding);
        this.thirdBinding = (WithdrawInfoItemBinding) bindings[3];
        setContainedBinding(this.thirdBinding);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x100 is the full-invalidation bit and is part of every mask that executeBindings
            // tests, so all three children get their items again.
            mDirtyFlags = 0x100L;
        }
        // The children are invalidated too, because their views are covered by their own dirty
        // bits, not this binding's.
        firstBinding.invalidateAll();
        secondBinding.invalidateAll();
        thirdBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This binding's own flags are checked first; after that, any child with pending work
            // makes the whole dialog pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (firstBinding.hasPendingBindings()) {
            return true;
        }
        if (secondBinding.hasPendingBindings()) {
            return true;
        }
        if (thirdBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 9 stores the single item and id 20 stores the list; any other id returns false.
        if (9 == variableId) {
            setItem(((AddressStatusViewModel) variable));
        } else if (20 == variableId) {
            setItems(((ObservableArrayList<AddressStatusViewModel>) variable));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable AddressStatusViewModel item) {
        this.item = item;
    }
    
    public void setItems(@Nullable ObservableArrayList<AddressStatusViewModel> items) {
        // Slot 7 moves its listener from any old list to the new one, so later changes to the list
        // reach onChangeItems.
        updateRegistration(7, items);
        this.items = items;
        synchronized(this) {
            // Bit 0x80 is in all three element masks, so a new list refreshes every row.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }
    @Nullable
    public ObservableArrayList<AddressStatusViewModel> getItems() {
        return items;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0, 2 and 6 watch the current elements 0, 1 and 2, slot 7 watches the list, and
        // slots 1, 3 and 5 are routed to the child-binding handlers. Each handler sets its own bit
        // only for field id 0 and returns whether it did.
        switch (localFieldId) {
            case 0 :
                return onChangeFirstItem((AddressStatusViewModel) object, fieldId);
            case 1 :
                return onChangeFirstBinding((WithdrawInfoItemBinding) object, fieldId);
            case 2 :
                return onChangeSecondItem((AddressStatusViewModel) object, fieldId);
            case 3 :
                return onChangeSecondBinding((WithdrawInfoItemBinding) object, fieldId);
            case 4 :
                return onChangeThirdItem((AddressStatusViewModel) object, fieldId);
            case 5 :
                return onChangeThirdBinding((WithdrawInfoItemBinding) object, fieldId);
            case 6 :
                return onChangeFourthItem((AddressStatusViewModel) object, fieldId);
            case 7 :
                return onChangeItems((ObservableArrayList<AddressStatusViewModel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFirstItem(AddressStatusViewModel object, int fieldId) {
        // Field id 0 means the whole object changed. Other ids return false, so no rebind follows
        // from them.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFirstBinding(WithdrawInfoItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondItem(AddressStatusViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSecondBinding(WithdrawInfoItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdItem(AddressStatusViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThirdBinding(WithdrawInfoItemBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFourthItem(AddressStatusViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItems(ObservableArrayList<AddressStatusViewModel> object, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AddressStatusViewModel firstItem = null;
        AddressStatusViewModel secondItem = null;
        AddressStatusViewModel thirdItem = null;
        ObservableArrayList<AddressStatusViewModel> items = this.items;

        // 0x1c5 is the union of the three element masks below, so the list is read only when at
        // least one row needs it.
        if ((dirtyFlags & 0x1c5L) != 0) {
            // 0x181 combines full invalidation, a list change and a change in element 0. For
            // example, a change in element 1 sets only 0x4, which skips this block and the first
            // row's setItemInfo.
            if ((dirtyFlags & 0x181L) != 0) {
                // getFromList yields null for an index past the end of the list, so with two items
                // the third row is given null.
                if (items != null) {
                    // read items[0]
                    firstItem = getFromList(items, 0);
                }
                // Pointing slot 0 at the current element 0 drops the listener on a removed element
                // and watches the new one; passing null clears the slot.
                updateRegistration(0, firstItem);
            }
            if ((dirtyFlags & 0x184L) != 0) {
                if (items != null) {
                    // read items[1]
                    secondItem = getFromList(items, 1);
                }
                updateRegistration(2, secondItem);
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                if (items != null) {
                    // read items[2]
                    thirdItem = getFromList(items, 2);
                }
                updateRegistration(6, thirdItem);
            }
        }
        if ((dirtyFlags & 0x181L) != 0) {
            // Each row is updated only when its own mask matched, so an unchanged row keeps its
            // item.
            this.firstBinding.setItemInfo(firstItem);
        }
        if ((dirtyFlags & 0x184L) != 0) {
            this.secondBinding.setItemInfo(secondItem);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            this.thirdBinding.setItemInfo(thirdItem);
        }

        // The children run their passes after their items were set above, so each one binds the
        // new value in this same pass.
        executeBindingsOn(this.firstBinding);
        executeBindingsOn(this.secondBinding);
        executeBindingsOn(this.thirdBinding);
    }
}
