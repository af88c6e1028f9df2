/*
 * Binds a SettingItem to a row with a title and a right-hand text inside a LinearLayout. setItem
 * and invalidateAll mark mDirtyFlags and request a rebind. executeBindings takes and clears the
 * flags and reads entrance, itemId, content and title. It then sets the title text with a start
 * icon chosen from itemId, and sets the right text with an arrow end icon only for entrance items.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.biz.bean.SettingItem;
import com.caltezo.biz.bean.SettingType;
import com.caltezo.okex.R;
import com.caltezo.okex.util.StatusIconUtil;

public class SettingItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final TextView rightText;
    @NonNull
    public final TextView titleText;
    // variables
    @Nullable
    private SettingItem item;
    /**
     * All bits are set until the first bind. 0x1 marks a new item and 0x2 a full invalidate;
     * executeBindings acts when either is set.
     */
    private long mDirtyFlags = -1L;

    public SettingItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root, 1 the title and 2 the right text. These indexes must follow the
        // layout's binding order.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.rightText = (TextView) bindings[2];
        this.rightText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the flags with the invalidate bit, which alone is enough for
            // executeBindings to rewrite every view.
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
        // Only id 57 is handled and other ids return false. A value that is not a SettingItem
        // fails the cast.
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
            // Copying and clearing under the lock lets an item set during this pass raise a new
            // bit for a later bind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean entrance = false;
        android.graphics.drawable.Drawable data = null;
        android.graphics.drawable.Drawable data1 = null;
        SettingType itemId = null;
        java.lang.String content = null;
        java.lang.String title = null;

        SettingItem item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
           // A null item leaves entrance false and itemId, content and title null. Both texts then
           // receive null, the right text gets a null end icon, and StatusIconUtil is asked for
           // the icon of a null itemId.
           if (item != null) {
                    // read item.entrance
                    entrance = item.isEntrance();
                    // read item.itemId
                    itemId = item.getItemId();
                    // read item.content
                    content = item.getContent();
                    // read item.title
                    title = item.getTitle();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(entrance) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // read item.entrance ? getDrawableFromResource(rightText, R.drawable.icon_arrow)
                data = entrance ? getDrawableFromResource(rightText, R.drawable.icon_arrow) : data;
                    // read StatusIconUtil.INSTANCE.getSettingIcon(item.itemId)
                    data1 = StatusIconUtil.INSTANCE.getSettingIcon(itemId);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setDrawableEnd(this.rightText, data);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, content);
            android.databinding.adapters.TextViewBindingAdapter.setDrawableStart(this.titleText, data1);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
        }
    }
}
