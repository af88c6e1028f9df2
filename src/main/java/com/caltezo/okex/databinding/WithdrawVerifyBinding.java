/*
 * A data binding that displays a ViewStyleViewModel in a withdraw verification layout. The item's
 * background and height go to the root ConstraintLayout, its title goes to tvTip, and its warning
 * and action texts go to etCode as hint and text. setItem subscribes to the item, and each
 * observed property change sets one bit in mDirtyFlags. executeBindings later reads and clears
 * those bits and updates only the views whose bits are set. Text typed into etCode flows back into
 * the item's actionText through an inverse listener, which makes that one text two-way.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.caltezo.core.widget.SecretCodeView;
import com.caltezo.okex.R;

public class WithdrawVerifyBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without a binding expression are found by id. The numbers are their slots in the
        // array that mapBindings fills, after the tagged slots 0 to 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_right, 3);
        sViewsWithIds.put(R.id.ll_msg_phone_switch, 4);
        sViewsWithIds.put(R.id.tv_msg_phone_switch, 5);
    }
    @NonNull
    public final android.widget.EditText etCode;
    @NonNull
    public final android.widget.LinearLayout llMsgPhoneSwitch;
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.TextView tvTip;
    @NonNull
    public final android.widget.TextView tvMsgPhoneSwitch;
    @NonNull
    public final SecretCodeView secretCodeView;
    @Nullable
    private com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel mItem;
    /**
     * This is the reverse half of the actionText binding: on each text change it copies the
     * EditText content into the current item's actionText. If no item is set, the edit is dropped.
     * It is attached to etCode only during a full rebind (bit 0x40).
     */
    private android.databinding.InverseBindingListener etCodeandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewStyle.actionText
            String etCodeValue = android.databinding.adapters.TextViewBindingAdapter.getTextString(etCode);
            // viewStyle != null
            boolean viewStyleJavaLangObjectNull = false;
            // viewStyle
            com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel viewStyle = mItem;

            viewStyleJavaLangObjectNull = (viewStyle) != (null);
            if (viewStyleJavaLangObjectNull) {




                viewStyle.setActionText(((String) (etCodeValue)));
            }
        }
    };
    /**
     * Bit set of pending view updates: 0x1 item replaced or all its properties changed, 0x2
     * background, 0x4 height, 0x8 title, 0x10 warning text, 0x20 action text, 0x40 full rebind. It
     * starts as all ones, and the constructor's invalidateAll call resets it to 0x40.
     */
    private long mDirtyFlags = -1L;

    public WithdrawVerifyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields; the item is local field 0 in setItem and
        // onFieldChange.
        super(bindingComponent, root, 1);
        // Slot 0 is the root, slot 1 tvTip and slot 2 etCode; these are the tagged views whose
        // tags are cleared below. Slots 3 to 5 are the id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.etCode = (android.widget.EditText) bindings[2];
        this.etCode.setTag(null);
        this.llMsgPhoneSwitch = (android.widget.LinearLayout) bindings[4];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tvTip = (android.widget.TextView) bindings[1];
        this.tvTip.setTag(null);
        this.tvMsgPhoneSwitch = (android.widget.TextView) bindings[5];
        this.secretCodeView = (com.caltezo.core.widget.SecretCodeView) bindings[3];
        setRootTag(root);

        // Queues the first binding pass so every view gets its initial values and etCode gets its
        // text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x40 is enough, because every mask in executeBindings includes it,
                // so this refreshes all views.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any update is queued, including right after construction.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 9 is the id of the item variable. Any other id returns false, so the caller can tell the
        // value was not used.
        if (9 == variableId) {
            setItem((com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel Item) {
        // Moves the property-change subscription from the old item to the new one, so only the
        // current item can mark views dirty.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 alone rebinds every item-derived view, since each item mask contains it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the item, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel Item, int fieldId) {
        // Each property id maps to the bit whose mask reads that property: 4 background (0x2 in
        // 0x43), 41 height (0x4 in 0x45), 36 title (0x8 in 0x49), 39 warning (0x10 in 0x51) and 40
        // action text (0x20 in 0x61). Id 0 marks them all through 0x1. Unknown ids return false
        // and queue nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 36) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 39) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence itemActionText = null;
        com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.ViewStyleViewModel Item = mItem;
        android.graphics.drawable.Drawable itemBackground = null;
        java.lang.CharSequence itemWarningText = null;
        int itemHeight = 0;
        java.lang.CharSequence itemTitleText = null;

        // 0x7f covers every bit; if none is set, no property is read and no view is touched.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each getter runs only when its own bit, the item bit or the full-rebind bit is set.
            // For example, a height change sets 0x4: 0x4 & 0x45 is nonzero but 0x4 & 0x43 is zero,
            // so only getHeight runs and only setMinHeight is applied.
            if (((dirtyFlags & 0x43L) != 0)) {

                    // A null item leaves the locals at null or 0, so the views are cleared: empty
                    // hint and text, no background and a minimum height of 0.
                    if (Item != null) {
                        // read Item.background
                        itemBackground = Item.getBackground();
                    }
            }
            if (((dirtyFlags & 0x61L) != 0)) {

                    if (Item != null) {
                        // read Item.actionText
                        itemActionText = Item.getActionText();
                    }
            }
            if (((dirtyFlags & 0x49L) != 0)) {

                    if (Item != null) {
                        // read Item.titleText
                        itemTitleText = Item.getTitleText();
                    }
            }
            if (((dirtyFlags & 0x45L) != 0)) {

                    if (Item != null) {
                        // read Item.height
                        itemHeight = Item.getHeight();
                    }
            }
            if (((dirtyFlags & 0x51L) != 0)) {

                    if (Item != null) {
                        // read Item.warningText
                        itemWarningText = Item.getWarningText();
                    }
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.etCode.setHint(itemWarningText);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etCode, itemActionText);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // Only the after-change inverse listener is attached; the three other callbacks are
            // passed as null.
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCode, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etCodeandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, itemBackground);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // The item height is applied as a minimum, so content taller than it still makes the
            // layout grow.
            this.rootLayout.setMinHeight(itemHeight);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTip, itemTitleText);
        }
    }
}
