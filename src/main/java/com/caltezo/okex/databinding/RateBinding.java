/*
 * Binds a rate screen layout with one variable, hidden, which switches four views between GONE and
 * VISIBLE. The app bar and the price, rate and about text views are only exposed as fields.
 * setHidden or setVariable records the value, marks a dirty bit and requests a rebind, and
 * executeBindings later takes the bits under the lock and applies the visibility. Bit 0x1 means
 * hidden changed and 0x2 means everything is invalid, so either one triggers the update.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

public class RateBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 8 hold views found by id. Slots 0 to 4 hold the root and the views the layout
        // binds by expression.
        sViewsWithIds.put(R.id.v_app_bar, 5);
        sViewsWithIds.put(R.id.prices, 6);
        sViewsWithIds.put(R.id.tv_rate, 7);
        sViewsWithIds.put(R.id.tv_about, 8);
    }
    // views
    @NonNull
    public final TextView prices;
    @NonNull
    public final TextView tvAbout;
    @NonNull
    public final TextView rateLabel;
    @NonNull
    public final TextView tvRate;
    @NonNull
    public final AppBarView appBar;
    // variables
    @Nullable
    private boolean hidden;

    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final View viewTop;
    @NonNull
    private final RelativeLayout layoutContent;
    @NonNull
    private final View viewBottom;
    // pending change bits
    private long mDirtyFlags = -1L;


    public RateBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root at 0, the four visibility-bound views at 1 to 4, and the id-mapped
        // views at 5 to 8.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.viewTop = (View) bindings[1];
        this.viewTop.setTag(null);
        this.layoutContent = (RelativeLayout) bindings[2];
        this.layoutContent.setTag(null);
        this.viewBottom = (View) bindings[3];
        this.viewBottom.setTag(null);
        this.prices = (TextView) bindings[6];
        this.tvAbout = (TextView) bindings[8];
        this.rateLabel = (TextView) bindings[4];
        this.rateLabel.setTag(null);
        this.tvRate = (TextView) bindings[7];
        this.appBar = (AppBarView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Uses 0x2, the full-invalidation bit, which is separate from the 0x1 that setHidden
            // sets.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 32 is the only one this binding accepts; any other id returns false.
        if (32 == variableId) {
            setHidden(((boolean) variable));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        synchronized(this) {
            // OR-ing keeps any pending full invalidation, and notifyPropertyChanged then tells
            // observers of this binding about id 32.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        boolean hiddenJavaLangObjectNull = false;
        hiddenJavaLangObjectNull = hidden;

        // Mask 0x3 covers both the hidden bit and the invalidate bit. For example, right after
        // construction the flags are 0x2, so the views get their first visibility here.
        if ((dirtyFlags & 0x3L) != 0) {
            if ((dirtyFlags & 0x3L) != 0) {
                if(hiddenJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                } else {
                        dirtyFlags |= 0x4L;
                }
            }

            // When hidden is true, the top view, the content block, the bottom view and the rate
            // label all become GONE; when it is false, all four are VISIBLE.
            this.viewTop.setVisibility(((hiddenJavaLangObjectNull) ? android.view.View.GONE : android.view.View.VISIBLE));
            this.layoutContent.setVisibility(((hiddenJavaLangObjectNull) ? android.view.View.GONE : android.view.View.VISIBLE));
            this.viewBottom.setVisibility(((hiddenJavaLangObjectNull) ? android.view.View.GONE : android.view.View.VISIBLE));
            this.rateLabel.setVisibility(((hiddenJavaLangObjectNull) ? android.view.View.GONE : android.view.View.VISIBLE));
        }
    }
}
