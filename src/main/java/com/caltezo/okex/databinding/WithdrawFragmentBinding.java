/*
 * Drives a withdraw screen built from seven included row layouts, plus a switch, text views and
 * buttons. Seven ViewStyleViewModel items arrive through setVariable or their setters, and each
 * setter registers its item for change callbacks, marks a dirty bit and requests a rebind.
 * Callbacks from registered objects come back through onFieldChange and add further bits.
 * executeBindings snapshots the bits, recomputes the visibility of four rows from an item's
 * isEnabled, hands an item to each of the seven rows and then flushes each row's own pending
 * bindings. invalidateAll and hasPendingBindings reach the included rows as well as this binding.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel;

public class WithdrawFragmentBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        // The seven included layouts are nested under the view in slot 1 and fill slots 2 to 8, in
        // the order of the names and layout ids given. The id-only views then take slots 9 to 14,
        // which is why both the include table and mapBindings use 15 slots.
        sIncludes.setIncludes(
                1
                , new String[]{"item_2_textview", "item_2_textview", "item_2_textview", "item_2_edittext", "item_3_textview", "item_2_edittext", "item_3_textview"}
                , new int[]{2, 3, 4, 5, 6, 7, 8}
                , new int[]{R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_2_textview, R.layout.item_2_edittext, R.layout.item_3_textview, R.layout.item_2_edittext, R.layout.item_3_textview});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_address, 9);
        sViewsWithIds.put(R.id.tv_memo, 10);
        sViewsWithIds.put(R.id.ll_switch, 11);
        sViewsWithIds.put(R.id.switch_1, 12);
        sViewsWithIds.put(R.id.tv_bottom, 13);
        sViewsWithIds.put(R.id.btn_withdraw, 14);
    }

    public final ItemEditTextBinding hintRow;
    public final ItemTextViewBinding memoRow;
    public final ItemTextViewBinding addressRow;
    public final ItemTextViewBinding amountRow;
    public final WithdrawVerifyBinding feeRow;
    public final ItemEditTextBinding switchRow;
    public final WithdrawVerifyBinding bottomRow;
    public final Button btnWithdraw;
    public final LinearLayout llSwitch;
    public final SwitchCompat switchCompat;
    public final TextView tvAddress;
    public final TextView tvBottom;
    public final Button btnMemo;
    private final NestedScrollView scrollRoot;
    private final LinearLayout llRoot;
    /**
     * Items given through setVariable or the setters. Any of them may be null, and each is read
     * once per pass into a local in executeBindings.
     */
    private ViewStyleViewModel addressItem;
    private ViewStyleViewModel amountItem;
    private ViewStyleViewModel feeItem;
    private ViewStyleViewModel memoItem;
    private ViewStyleViewModel switchItem;
    private ViewStyleViewModel bottomItem;
    private ViewStyleViewModel hintItem;
    /**
     * Each set bit marks one input that changed since the last pass. The initial -1 marks
     * everything as pending until the constructor's invalidateAll replaces it with 0x40000.
     */
    private long dirtyFlags = -1;

    public WithdrawFragmentBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Reserves 14 observable slots, matching localFieldIds 0 to 13 in onFieldChange. A slot's
        // bit in dirtyFlags is 1 shifted left by its id, so slot 7 gives 0x80 and slot 13 gives
        // 0x2000.
        super(bindingComponent, view, 14);
        Object[] bindings = mapBindings(bindingComponent, view, 15, sIncludes, sViewsWithIds);
        this.hintRow = (ItemEditTextBinding) bindings[5];
        // Registering each row as a contained binding makes a rebind requested by that row go
        // through this parent binding, rather than being scheduled on its own.
        setContainedBinding(hintRow);
        this.memoRow = (ItemTextViewBinding) bindings[3];
        setContainedBinding(memoRow);
        this.addressRow = (ItemTextViewBinding) bindings[2];
        setContainedBinding(addressRow);
        this.amountRow = (ItemTextViewBinding) bindings[4];
        setContainedBinding(amountRow);
        this.feeRow = (WithdrawVerifyBinding) bindings[6];
        setContainedBinding(feeRow);
        this.switchRow = (ItemEditTextBinding) bindings[7];
        setContainedBinding(switchRow);
        this.bottomRow = (WithdrawVerifyBinding) bindings[8];
        setContainedBinding(bottomRow);
        this.btnWithdraw = (Button) bindings[14];
        this.llSwitch = (LinearLayout) bindings[11];
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.llRoot = (LinearLayout) bindings[1];
        this.llRoot.setTag(null);
        this.switchCompat = (SwitchCompat) bindings[12];
        this.tvAddress = (TextView) bindings[9];
        this.tvBottom = (TextView) bindings[13];
        this.btnMemo = (Button) bindings[10];
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40000 is the catch-all bit. Every mask tested in executeBindings contains it, so a
            // full rebind recomputes every visibility and reassigns every row item.
            dirtyFlags = 0x40000L;
        }
        // Invalidating every row as well makes each row re-run all of its bindings when
        // executeBindingsOn flushes it at the end of the next pass.
        addressRow.invalidateAll();
        memoRow.invalidateAll();
        amountRow.invalidateAll();
        hintRow.invalidateAll();
        feeRow.invalidateAll();
        switchRow.invalidateAll();
        bottomRow.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // This binding's own bits are checked first. After that, any row still waiting makes the
        // whole screen count as pending, and the checks stop at the first such row.
        if (addressRow.hasPendingBindings()) {
            return true;
        }
        if (memoRow.hasPendingBindings()) {
            return true;
        }
        if (amountRow.hasPendingBindings()) {
            return true;
        }
        if (hintRow.hasPendingBindings()) {
            return true;
        }
        if (feeRow.hasPendingBindings()) {
            return true;
        }
        if (switchRow.hasPendingBindings()) {
            return true;
        }
        if (bottomRow.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {

        // Variable ids map one to one onto the seven setters, and unknown ids return false. A
        // value that is not a ViewStyleViewModel fails the cast with ClassCastException, and a
        // null value is passed on, which clears that item.
        if (19 == variableId) {
            setAddressItem((ViewStyleViewModel) variable);
        } else if (16 == variableId) {
            setAmountItem((ViewStyleViewModel) variable);
        } else if (21 == variableId) {
            setFeeItem((ViewStyleViewModel) variable);
        } else if (14 == variableId) {
            setMemoItem((ViewStyleViewModel) variable);
        } else if (15 == variableId) {
            setSwitchItem((ViewStyleViewModel) variable);
        } else if (18 == variableId) {
            setBottomItem((ViewStyleViewModel) variable);
        } else if (13 == variableId) {
            setHintItem((ViewStyleViewModel) variable);
        } else {
            return false;
        }
        return true;
    }

    public void setAddressItem(@Nullable ViewStyleViewModel addressItem) {
        // Registration comes before the field is stored. It moves the change listener from the
        // previous item in slot 0 to this one, so later notifications from the new item reach
        // onFieldChange as localFieldId 0. A null item only drops the old listener.
        updateRegistration(0, addressItem);
        this.addressItem = addressItem;
        synchronized (this) {
            // 0x1 is this item's slot bit, and it is also the bit onAddressItemChanged sets for a
            // whole-object change, so both paths re-run the same blocks.
            dirtyFlags |= 0x1L;
        }
        // 19 is the id that setVariable routes here; notifying it tells listeners on this binding
        // which property changed.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getAddressItem() {
        return addressItem;
    }

    public void setAmountItem(@Nullable ViewStyleViewModel amountItem) {
        // Same sequence as setAddressItem, using slot 1 and bit 0x2.
        updateRegistration(1, amountItem);
        this.amountItem = amountItem;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getAmountItem() {
        return amountItem;
    }

    public void setFeeItem(@Nullable ViewStyleViewModel feeItem) {
        // Slot 7, so the bit is 1 << 7 = 0x80; onFeeItemChanged sets the same bit for a
        // whole-object change.
        updateRegistration(7, feeItem);
        this.feeItem = feeItem;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getFeeItem() {
        return feeItem;
    }

    public void setMemoItem(@Nullable ViewStyleViewModel memoItem) {
        // Slot 8, bit 0x100. This item has no property bit, so only a whole-object change or a new
        // item reassigns it.
        updateRegistration(8, memoItem);
        this.memoItem = memoItem;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getMemoItem() {
        return memoItem;
    }

    public void setSwitchItem(@Nullable ViewStyleViewModel switchItem) {
        // Slot 9, bit 0x200, again with no property bit.
        updateRegistration(9, switchItem);
        this.switchItem = switchItem;
        synchronized (this) {
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getSwitchItem() {
        return switchItem;
    }

    public void setBottomItem(@Nullable ViewStyleViewModel bottomItem) {
        // Slot 10, bit 0x400.
        updateRegistration(10, bottomItem);
        this.bottomItem = bottomItem;
        synchronized (this) {
            dirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getBottomItem() {
        return bottomItem;
    }

    public void setHintItem(@Nullable ViewStyleViewModel hintItem) {
        // Slot 13 gives bit 0x2000, which appears in both the 0x62000 visibility mask and the
        // 0x42000 item mask.
        updateRegistration(13, hintItem);
        this.hintItem = hintItem;
        synchronized (this) {
            dirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Nullable
    public ViewStyleViewModel getHintItem() {
        return hintItem;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the slot in which the notifying object was registered. A true result tells
        // the base class to request a rebind, and an unknown slot returns false, so nothing is
        // scheduled.
        switch (localFieldId) {
            case 0:
                return onAddressItemChanged((ViewStyleViewModel) object, fieldId);
            case 1:
                return onAmountItemChanged((ViewStyleViewModel) object, fieldId);
            case 2:
                return onAddressRowChanged((WithdrawVerifyBinding) object, fieldId);
            case 3:
                return onHintRowChanged((WithdrawVerifyBinding) object, fieldId);
            case 4:
                return onBottomRowChanged((ItemTextViewBinding) object, fieldId);
            case 5:
                return onFeeRowChanged((ItemEditTextBinding) object, fieldId);
            case 6:
                return onMemoRowChanged((ItemTextViewBinding) object, fieldId);
            case 7:
                return onFeeItemChanged((ViewStyleViewModel) object, fieldId);
            case 8:
                return onMemoItemChanged((ViewStyleViewModel) object, fieldId);
            case 9:
                return onSwitchItemChanged((ViewStyleViewModel) object, fieldId);
            case 10:
                return onBottomItemChanged((ViewStyleViewModel) object, fieldId);
            case 11:
                return onAmountRowChanged((ItemEditTextBinding) object, fieldId);
            case 12:
                return onSwitchRowChanged((ItemTextViewBinding) object, fieldId);
            case 13:
                return onHintItemChanged((ViewStyleViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onAddressItemChanged(ViewStyleViewModel AddressItem, int fieldId) {
        // fieldId 0 is a change to the whole object, so it is treated like a new item. Property id
        // 63 sets 0x4000, which only the visibility mask 0x44001 tests, so isEnabled is re-read
        // without the row's item being reassigned. Any other property returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountItemChanged(ViewStyleViewModel AmountItem, int fieldId) {
        // Only a whole-object change counts here. This item has no property bit, so a
        // single-property notification schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onAddressRowChanged(WithdrawVerifyBinding AddressRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onHintRowChanged(WithdrawVerifyBinding HintRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onBottomRowChanged(ItemTextViewBinding BottomRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onFeeRowChanged(ItemEditTextBinding FeeRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onMemoRowChanged(ItemTextViewBinding MemoRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onFeeItemChanged(ViewStyleViewModel FeeItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }

    private boolean onMemoItemChanged(ViewStyleViewModel MemoItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    private boolean onSwitchItemChanged(ViewStyleViewModel SwitchItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    private boolean onBottomItemChanged(ViewStyleViewModel BottomItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }

    private boolean onAmountRowChanged(ItemEditTextBinding AmountRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    private boolean onSwitchRowChanged(ItemTextViewBinding SwitchRow, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }

    private boolean onHintItemChanged(ViewStyleViewModel HintItem, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied to a local and cleared under the lock, so a notification that
        // arrives mid-pass sets a fresh bit and schedules another pass instead of being erased.
        // Every read below uses the local copy.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ViewStyleViewModel addressItem = this.addressItem;
        ViewStyleViewModel amountItem = this.amountItem;
        // Visibility defaults to 0 and enabled to false. Each is overwritten only inside a block
        // whose mask matches, and each write below is guarded by that same mask, so a default is
        // never written to a view.
        boolean addressItemEnabled = false;
        int addressRowVISIBLEGONE = 0;
        int bottomRowVISIBLEGONE = 0;
        ViewStyleViewModel feeItem = this.feeItem;
        ViewStyleViewModel memoItem = this.memoItem;
        ViewStyleViewModel switchItem = this.switchItem;
        boolean bottomItemEnabled = false;
        boolean feeItemEnabled = false;
        ViewStyleViewModel bottomItem = this.bottomItem;
        boolean hintItemEnabled = false;
        int feeRowVISIBLEGONE = 0;
        ViewStyleViewModel hintItem = this.hintItem;
        int switchRowVISIBLEGONE = 0;
        // 0x44001 is 0x40000 | 0x4000 | 0x1: invalidateAll, the item's property 63, or a new item.
        // For example, after setAddressItem(null) the flags are 0x1, so this block runs, isEnabled
        // is not called, enabled stays false and the result is View.GONE; a non-null enabled item
        // gives View.VISIBLE.
        if ((dirtyFlags & 0x44001L) != 0) {


            if (addressItem != null) {
                // read addressItem.enabled
                addressItemEnabled = addressItem.isEnabled();
            }
            if ((dirtyFlags & 0x44001L) != 0) {
                if (addressItemEnabled) {
                    dirtyFlags |= 0x4000000L;
                } else {
                    dirtyFlags |= 0x2000000L;
                }
            }


            // read addressItem.enabled ? View.VISIBLE : View.GONE
            addressRowVISIBLEGONE = addressItemEnabled ? View.VISIBLE : View.GONE;
        }
        // Same pattern for the fee item, under 0x48080 = 0x40000 | 0x8000 | 0x80.
        if ((dirtyFlags & 0x48080L) != 0) {


            if (feeItem != null) {
                // read feeItem.enabled
                feeItemEnabled = feeItem.isEnabled();
            }
            if ((dirtyFlags & 0x48080L) != 0) {
                if (feeItemEnabled) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }


            // read feeItem.enabled ? View.VISIBLE : View.GONE
            bottomRowVISIBLEGONE = feeItemEnabled ? View.VISIBLE : View.GONE;
        }
        // Bottom item, under 0x50400 = 0x40000 | 0x10000 | 0x400.
        if ((dirtyFlags & 0x50400L) != 0) {


            if (bottomItem != null) {
                // read bottomItem.enabled
                bottomItemEnabled = bottomItem.isEnabled();
            }
            if ((dirtyFlags & 0x50400L) != 0) {
                if (bottomItemEnabled) {
                    dirtyFlags |= 0x100000L;
                } else {
                    dirtyFlags |= 0x80000L;
                }
            }


            // read bottomItem.enabled ? View.VISIBLE : View.GONE
            feeRowVISIBLEGONE = bottomItemEnabled ? View.VISIBLE : View.GONE;
        }
        // Hint item, under 0x62000 = 0x40000 | 0x20000 | 0x2000.
        if ((dirtyFlags & 0x62000L) != 0) {


            if (hintItem != null) {
                // read hintItem.enabled
                hintItemEnabled = hintItem.isEnabled();
            }
            if ((dirtyFlags & 0x62000L) != 0) {
                if (hintItemEnabled) {
                    dirtyFlags |= 0x400000L;
                } else {
                    dirtyFlags |= 0x200000L;
                }
            }


            // read hintItem.enabled ? View.VISIBLE : View.GONE
            switchRowVISIBLEGONE = hintItemEnabled ? View.VISIBLE : View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x62000L) != 0) {

            // Visibility writes use the same masks as the blocks that computed them, while item
            // writes use narrower masks without the property-63 bit. So a property-63 change alone
            // toggles a row's visibility but does not hand the row its item again.
            this.hintRow.getRoot().setVisibility(switchRowVISIBLEGONE);
        }
        if ((dirtyFlags & 0x42000L) != 0) {

            this.hintRow.setItem(hintItem);
        }
        if ((dirtyFlags & 0x40100L) != 0) {

            this.memoRow.setItem(memoItem);
        }
        if ((dirtyFlags & 0x40200L) != 0) {

            this.addressRow.setItem(switchItem);
        }
        if ((dirtyFlags & 0x40002L) != 0) {

            this.amountRow.setItem(amountItem);
        }
        if ((dirtyFlags & 0x50400L) != 0) {

            this.feeRow.getRoot().setVisibility(feeRowVISIBLEGONE);
        }
        if ((dirtyFlags & 0x40400L) != 0) {

            this.feeRow.setItem(bottomItem);
        }
        if ((dirtyFlags & 0x44001L) != 0) {

            this.switchRow.getRoot().setVisibility(addressRowVISIBLEGONE);
        }
        if ((dirtyFlags & 0x40001L) != 0) {

            this.switchRow.setItem(addressItem);
        }
        if ((dirtyFlags & 0x48080L) != 0) {

            this.bottomRow.getRoot().setVisibility(bottomRowVISIBLEGONE);
        }
        if ((dirtyFlags & 0x40080L) != 0) {

            this.bottomRow.setItem(feeItem);
        }
        // Once the parent has handed out the items, each included row runs its own pending
        // bindings here, in this order, so the rows update within the same pass.
        executeBindingsOn(addressRow);
        executeBindingsOn(memoRow);
        executeBindingsOn(amountRow);
        executeBindingsOn(hintRow);
        executeBindingsOn(feeRow);
        executeBindingsOn(switchRow);
        executeBindingsOn(bottomRow);
    }
}
