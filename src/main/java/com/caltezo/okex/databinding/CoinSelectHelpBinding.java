/*
 * Holds typed references to a coin-selection layout that has a help text and a lazily inflated
 * stub, and binds no variables of its own. The constructor finds the views once through the id
 * table. It then calls invalidateAll, which sets the single dirty bit and schedules a rebind.
 * executeBindings later clears that bit and forwards to the stub's own binding once the stub has
 * been inflated. mDirtyFlags is the only mutable state, and it is read and written under the
 * instance lock.
 */
package com.caltezo.okex.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.caltezo.okex.R;
import com.caltezo.okex.ui.mine.asset.view.CoinSelectView;

public class CoinSelectHelpBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts as all ones, but the constructor's invalidateAll overwrites it with 0x1, so only bit
     * 0x1 is ever set after construction.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final CoinSelectView coinSelectView;
    @NonNull
    public final TextView helpText;
    @NonNull
    public final ViewStubProxy viewStubProxy;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // Maps each layout id to its slot in the bindings array, and the constructor's casts must
        // use the same numbers: coin_select_view is 1, so coinSelectView reads bindings[1].
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.coin_select_view, 1);
        sViewsWithIds.put(R.id.view_stub, 2);
        sViewsWithIds.put(R.id.tv_bottom_help, 3);
    }


    public CoinSelectHelpBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Array size 4 gives the root slot 0 plus the three slots numbered in sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.coinSelectView = (CoinSelectView) bindings[1];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The root is located by its tag, which is cleared once the root has been found.
        this.mboundView0.setTag(null);
        this.helpText = (TextView) bindings[3];
        this.viewStubProxy = new ViewStubProxy((ViewStub) bindings[2]);
        // Links the stub proxy back to this binding so the layout inflated from the stub is tied
        // to this one.
        this.viewStubProxy.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Reports every variable id as accepted and stores nothing, since this class keeps no
        // variable fields.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were registered (super received 0), so there is nothing to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // getBinding stays null until the stub has been inflated, so before that a rebind only
        // clears the flag.
        if ((null != viewStubProxy.getBinding())) {
            executeBindingsOn(viewStubProxy.getBinding());
        }
    }
}
