/*
 * Binds a layout of an app bar, a withdraw tab strip and a main pager inside a linear root, and
 * holds no variables. The constructor maps four slots, stores the three views as fields and
 * schedules one pass. The dirty flags only record whether that pass has run, because
 * executeBindings has nothing to bind.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.caltezo.core.widget.AppBarView;
import com.caltezo.okex.R;

public class WithdrawTabsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The ids map to slots 1 to 3 because slot 0 is the root, so mapBindings below is given 4.
        sViewsWithIds.put(R.id.v_app_bar, 1);
        sViewsWithIds.put(R.id.tab_withdraw, 2);
        sViewsWithIds.put(R.id.vp_main, 3);
    }
    // views
    @NonNull
    public final TabLayout tabWithdraw;
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final ViewPager mainPager;

    @NonNull
    private final LinearLayout rootLayout;
    // pending change bits
    private long mDirtyFlags = -1L;


    public WithdrawTabsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observer slots, which matches onFieldChange always returning false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tabWithdraw = (TabLayout) bindings[2];
        this.appBar = (AppBarView) bindings[1];
        this.mainPager = (ViewPager) bindings[3];
        setRootTag(root);
        // Starts with bit 0x1 pending, so hasPendingBindings stays true until the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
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
        // Every id is reported as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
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
    }
}
