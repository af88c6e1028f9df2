/*
 * Fills one security setting row from a SecuritySettingItem: a title with a type icon at its
 * start, a sub-content line, and a hint text that gets an arrow at its end only for entrance
 * items. The item arrives through setSecurityItem or setVariable, which sets dirty bit 1 and
 * requests a rebind. executeBindings reads every field once and writes all five view properties
 * together. No observers are registered, so the views update only when a new item is set or
 * everything is invalidated.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.security.SecurityType;
import com.caltezo.okex.ui.mine.security.SecuritySettingItem;
import com.caltezo.okex.util.StatusIconUtil;

public class SecurityTypeItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 marks a new item and bit 2 a full invalidation. The value -1 keeps all bits set until
     * the constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView hintText;
    @NonNull
    private final TextView descText;
    @Nullable
    private SecuritySettingItem securityItem;
    @NonNull
    private final TextView nameText;
    @NonNull
    private final ConstraintLayout rootLayout;

    public SecurityTypeItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four views are bound. descText sits at index 3 and hintText at index 2, so the indices
        // do not follow the order of the fields.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        this.nameText = (TextView)bindings[1];
        this.nameText.setTag(null);
        this.descText = (TextView)bindings[3];
        this.descText.setTag(null);
        this.hintText = (TextView)bindings[2];
        this.hintText.setTag(null);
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
        if (54 == variableId) {
            this.setSecurityItem((SecuritySettingItem)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setSecurityItem(@Nullable SecuritySettingItem SecurityItem) {
        this.securityItem = SecurityItem;
        synchronized(this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (zero slots were reserved), so field changes never mark this binding
        // dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0L;
        // Reading and clearing the flags under the lock keeps bits set during this pass for the
        // next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        SecuritySettingItem securityItem = this.securityItem;
        String securityItemTitle = null;
        String securityItemSubContent = null;
        Drawable securityItemItemTypeGetSecurityIconSecuritySettingItemItemType = null;
        SecurityType securityItemItemType = null;
        boolean securityItemIsEntrance = false;
        Drawable hintTextDrawableTopArrowRight = null;
        String securityItemContent = null;
        if ((dirtyFlags & 3L) != 0L) {
            // With a null item every string stays null, isEntrance stays false and the type stays
            // null. The texts are cleared and no arrow is shown.
            if (securityItem != null) {
                securityItemTitle = securityItem.getTitle();
                securityItemSubContent = securityItem.getSubContent();
                securityItemItemType = securityItem.getItemType();
                securityItemIsEntrance = securityItem.isEntrance();
                securityItemContent = securityItem.getContent();
            }

            if ((dirtyFlags & 3L) != 0L) {
                if (securityItemIsEntrance) {
                    dirtyFlags |= 8L;
                } else {
                    dirtyFlags |= 4L;
                }
            }

            // The type is passed even when null; the drawable used is whatever StatusIconUtil
            // returns for that type.
            securityItemItemTypeGetSecurityIconSecuritySettingItemItemType = StatusIconUtil.INSTANCE.getSecurityIcon(securityItemItemType);
            // Only entrance items get the arrow. For example, isEntrance false yields null, which
            // clears an arrow set by an earlier item.
            hintTextDrawableTopArrowRight = securityItemIsEntrance ? getDrawableFromResource(this.hintText, R.drawable.icon_arrow) : null;
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.nameText, securityItemTitle);
            TextViewBindingAdapter.setDrawableStart(this.nameText, securityItemItemTypeGetSecurityIconSecuritySettingItemItemType);
            TextViewBindingAdapter.setText(this.descText, securityItemSubContent);
            TextViewBindingAdapter.setDrawableEnd(this.hintText, hintTextDrawableTopArrowRight);
            TextViewBindingAdapter.setText(this.hintText, securityItemContent);
        }

    }
}
