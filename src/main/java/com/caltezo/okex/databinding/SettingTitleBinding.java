/*
 * Binds a SettingItem to a single TextView that is also the root. The view shows the item's title
 * with an icon above it, which StatusIconUtil picks from the itemId. Setting the item or
 * invalidating marks mDirtyFlags and requests a rebind, and executeBindings takes and clears the
 * flags and writes both values.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.biz.bean.SettingItem;
import com.caltezo.biz.bean.SettingType;
import com.caltezo.okex.util.StatusIconUtil;

public class SettingTitleBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final TextView titleText;
    // variables
    @Nullable
    private SettingItem item;
    /**
     * All bits are set until the first bind. 0x1 marks a new item and 0x2 a full invalidate, and
     * executeBindings tests them together as 0x3.
     */
    private long mDirtyFlags = -1L;

    public SettingTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There is one slot: the TextView is itself the root, at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.titleText = (TextView) bindings[0];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 57 is handled and any other id returns false.
        if (57 == variableId) {
            setItem((SettingItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable SettingItem item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable data = null;
        SettingType itemId = null;
        java.lang.String title = null;

        SettingItem item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
           // A null item leaves itemId and title null. The text then receives null, and the top
           // icon is whatever StatusIconUtil returns for a null itemId.
           if (item != null) {
                    // read item.itemId
                    itemId = item.getItemId();
                    // read item.title
                    title = item.getTitle();
                }
                    // read StatusIconUtil.INSTANCE.getSettingIcon(item.itemId)
                    data = StatusIconUtil.INSTANCE.getSettingIcon(itemId);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Setting the top drawable on each pass replaces any icon from an earlier item.
            android.databinding.adapters.TextViewBindingAdapter.setDrawableTop(this.titleText, data);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
