/*
 * Shows a security setting's title and switch state taken from a SecuritySettingSwitchItem.
 * setSecurityItem stores the item, sets dirty bit 1 and requests a rebind. executeBindings then
 * copies the item's title into the text view and its switch status into the switch. No observers
 * are registered, so the views change only when a new item is set or everything is invalidated.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.core.widget.UntouchableSwitchCompat;
import com.caltezo.okex.ui.mine.security.SecuritySettingSwitchItem;

public class SecuritySwitchItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means a new item was set and bit 2 means a full invalidation. The initial -1 keeps all
     * bits set until the constructor replaces it with bit 2.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private SecuritySettingSwitchItem securityItem;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleText;
    @NonNull
    public final UntouchableSwitchCompat switchView;

    public SecuritySwitchItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots are reserved, which is why onFieldChange always returns false.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TextView)bindings[1];
        this.titleText.setTag(null);
        this.switchView = (UntouchableSwitchCompat)bindings[2];
        this.switchView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (55 == variableId) {
            this.setSecurityItem((SecuritySettingSwitchItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setSecurityItem(@Nullable SecuritySettingSwitchItem SecurityItem) {
        this.securityItem = SecurityItem;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(55);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reading and clearing the flags under the lock keeps any bit set during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SecuritySettingSwitchItem securityItem = this.securityItem;
        String securityItemTitle = null;
        boolean securityItemSwitchStatus = false;
        // Mask 3 covers both bits. With a null item the title stays null and the status stays
        // false, so the row shows no title and an unchecked switch.
        if ((dirtyFlags & 3L) != 0L && securityItem != null) {
            securityItemTitle = securityItem.getTitle();
            securityItemSwitchStatus = securityItem.getSwitchStatus();
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, securityItemTitle);
            CompoundButtonBindingAdapter.setChecked(this.switchView, securityItemSwitchStatus);
        }

    }
}
