/*
 * Puts the title of a SecurityDialogItem into a single text view that is also the layout's root.
 * setSecurityItem stores the item, sets dirty bit 1 and requests a rebind. executeBindings reads
 * the title and applies it when bit 1 or the invalidate bit 2 is set. Nothing is observed, so the
 * text changes only when a new item is set or everything is invalidated.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.security.SecurityDialogItem;

public class SecurityTextItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * All bits stay set until invalidateAll in the constructor narrows the value to bit 2.
     */
    private long dirtyFlags = -1L;
    @Nullable
    private SecurityDialogItem securityItem;
    @NonNull
    private final TextView titleText;

    public SecurityTextItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Only one view is bound: the root itself is the TextView, so bindings[0] is both the root
        // and the title.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.titleText = (TextView)bindings[0];
        this.titleText.setTag(null);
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
        if (53 == variableId) {
            this.setSecurityItem((SecurityDialogItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setSecurityItem(@Nullable SecurityDialogItem SecurityItem) {
        this.securityItem = SecurityItem;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // The flags are read and cleared together under the lock, so bits set during this pass
        // survive to the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SecurityDialogItem securityItem = this.securityItem;
        String securityItemTitle = null;
        // A null item leaves the title null, which clears the text.
        if ((dirtyFlags & 3L) != 0L && securityItem != null) {
            securityItemTitle = securityItem.getTitle();
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, securityItemTitle);
        }

    }
}
