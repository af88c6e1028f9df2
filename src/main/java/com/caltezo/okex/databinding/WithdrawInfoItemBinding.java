/*
 * Fills one address-status row, a ConstraintLayout with two images and three text views, from a
 * single AddressStatusViewModel. The model is registered in observable slot 0, so its
 * notifications come back through onFieldChange, which turns each known property id into its own
 * dirty bit. executeBindings then re-reads and rewrites only what those bits select.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.AddressStatusViewModel;

public class WithdrawInfoItemBinding extends ViewDataBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    public final ImageView iconView;
    public final ImageView chevronView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView valueView;
    private final ConstraintLayout rootLayout;
    @Nullable
    private AddressStatusViewModel itemInfo;
    /**
     * Bit layout: 0x1 is a new item or a whole-object change; 0x2 to 0x20 are one bit each for
     * property ids 25, 63, 60, 59 and 7; 0x40 is invalidateAll. The initial -1 keeps everything
     * pending until the constructor's invalidateAll runs.
     */
    private long dirtyFlags = -1;


    public WithdrawInfoItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // With no includes and no id map, the six views fill slots 0 to 5, and slot 0 is the root.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.iconView = (ImageView) bindings[2];
        this.iconView.setTag(null);
        this.chevronView = (ImageView) bindings[1];
        this.chevronView.setTag(null);
        this.titleView = (TextView) bindings[5];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.valueView = (TextView) bindings[3];
        this.valueView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is present in every mask in executeBindings, so a full invalidation re-reads
            // every getter and rewrites every view.
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 35 is the only variable id handled; any other id returns false. A value of another type
        // fails the cast with ClassCastException.
        if (35 == variableId) {
            setItemInfo((AddressStatusViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItemInfo(@Nullable AddressStatusViewModel itemInfo) {
        // Registering before storing moves the listener from the old model to the new one. With a
        // null model, every read in executeBindings is skipped, and the views receive the defaults
        // null and 0.
        updateRegistration(0, itemInfo);
        this.itemInfo = itemInfo;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onItemInfoChanged((AddressStatusViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onItemInfoChanged(AddressStatusViewModel itemInfo, int fieldId) {
        // Each property id maps to its own bit, so executeBindings can refresh just the views that
        // use it. fieldId 0 reuses 0x1, the same bit as a new item, since any property may have
        // changed. Unknown ids return false and schedule nothing.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 25) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 63) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 60) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 59) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 7) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so notifications that arrive during this pass are
        // kept for the next one.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int itemInfoLevel = 0;
        AddressStatusViewModel itemInfo = this.itemInfo;
        String itemInfoTitle = null;
        String itemInfoSubtitle = null;
        Drawable itemInfoIcon = null;
        CharSequence itemInfoBuildStatusText = null;

        // 0x7f is the union of all seven bits, so this block is skipped only when nothing is
        // pending.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Each mask is 0x40 | 0x1 | one property bit, here 0x4 for id 63. For example, a
            // notification for id 60 alone leaves the flags at 0x8, so only the 0x49 read and
            // write run, and the other views keep their current values.
            if ((dirtyFlags & 0x45L) != 0) {

                if (itemInfo != null) {
                    // read itemInfo.level
                    itemInfoLevel = itemInfo.getLevel();
                }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                if (itemInfo != null) {
                    // read itemInfo.title
                    itemInfoTitle = itemInfo.getTitle();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                if (itemInfo != null) {
                    // read itemInfo.subtitle
                    itemInfoSubtitle = itemInfo.getSubtitle();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {

                if (itemInfo != null) {
                    // read itemInfo.icon
                    itemInfoIcon = itemInfo.getIcon();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                if (itemInfo != null) {
                    // read itemInfo.buildStatusText()
                    itemInfoBuildStatusText = itemInfo.buildStatusText();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x45L) != 0) {

            this.iconView.setVisibility(itemInfoLevel);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            android.databinding.adapters.ViewBindingAdapter.setBackground(this.chevronView, itemInfoIcon);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemInfoSubtitle);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, itemInfoBuildStatusText);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueView, itemInfoTitle);
        }
    }


}
