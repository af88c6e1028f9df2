/*
 * Binds a SocialPlatform to a row of five views: a left icon, a title, a value text and a right
 * icon inside a LinearLayout root. setItem and invalidateAll only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits, reads the item's account
 * name, platform code and entrance flag, and writes the icon, the texts, the title colour and the
 * right-icon visibility. Changes made inside the item appear only after setItem or invalidateAll
 * runs again.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.about.PlatformResourcesKt;
import com.caltezo.okex.ui.mine.about.SocialPlatform;

public class AboutItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ImageView iconLeft;
    @NonNull
    private final ImageView iconRight;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView valueText;
    // variables
    @Nullable
    private SocialPlatform item;
    /**
     * Starts with every bit set, so hasPendingBindings is true before the first bind. Bit 0x1
     * marks a new item and 0x2 a full invalidate; executeBindings tests both together with the
     * mask 0x3.
     */
    private long mDirtyFlags = -1L;

    public AboutItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The slot indexes read below must match the layout's binding order: 0 root, 1 left icon,
        // 2 value text, 3 title, 4 right icon. A mismatch fails the cast at construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.iconLeft = (ImageView) bindings[1];
        this.iconLeft.setTag(null);
        this.iconRight = (ImageView) bindings[4];
        this.iconRight.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.titleText = (TextView) bindings[3];
        this.titleText.setTag(null);
        this.valueText = (TextView) bindings[2];
        this.valueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 bit is dropped. Nothing is lost, because
            // 0x2 alone passes the 0x3 test in executeBindings.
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
        // Only id 34 is handled and any other id returns false. A value that is not a
        // SocialPlatform makes the cast throw.
        if (34 == variableId) {
            setItem((SocialPlatform) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable SocialPlatform item) {
        this.item = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the flags under the lock means a setItem that arrives during this
        // pass sets a new bit and gets its own later bind.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean entrance = false;
        java.lang.String data = null;
        int platform = 0;
        java.lang.String data1 = null;
        android.graphics.drawable.Drawable data2 = null;
        int iconRightVisibility = 0;
        int titleColor = 0;

        SocialPlatform item = this.item;

        if ((dirtyFlags & 0x3L) != 0) {
           // With a null item the defaults hold: entrance is false and platform is 0. The title is
           // then cleared and coloured base_blue, the right icon is GONE, and the left icon and
           // value text come from PlatformResourcesKt for platform 0.
           if (item != null) {
                    // read item.accountName
                    data = item.getAccountName();
                    // read item.platform
                    platform = item.getPlatform();
                    // read item.entrance
                    entrance = item.isEntrance();
                }
                if((dirtyFlags & 0x3L) != 0) {
                    if(entrance) {
                            dirtyFlags |= 0x8L;
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                            dirtyFlags |= 0x10L;
                    }
                }
                    // read PlatformResourcesKt.getPlatformName(item.platform)
                    data1 = PlatformResourcesKt.getPlatformName(platform);
                    // read PlatformResourcesKt.getPlatformIcon(item.platform)
                    data2 = PlatformResourcesKt.getPlatformIcon(platform);
                // read item.entrance ? View.VISIBLE : View.GONE
                iconRightVisibility = entrance ? android.view.View.VISIBLE : android.view.View.GONE;
                // read item.entrance ? R.color.text_color : R.color.base_blue
                titleColor = entrance ? getColorFromResource(titleText, R.color.text_color) : getColorFromResource(titleText, R.color.base_blue);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.iconLeft, data2);
            this.iconRight.setVisibility(iconRightVisibility);
            // The title view receives the account name (data) and the value view receives the
            // platform name (data1).
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, data);
            this.titleText.setTextColor(titleColor);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.valueText, data1);
        }
    }
}
