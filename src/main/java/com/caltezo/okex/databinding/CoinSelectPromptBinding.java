/*
 * Gives typed access to a coin-selection layout with a prompt text and a lazily inflated stub,
 * with no bound variables. Construction resolves the views from the id table and then invalidates
 * everything, which schedules one rebind. That rebind, and any later one, clears the dirty bit
 * under the lock and passes execution on to the stub's binding if the stub has already been
 * inflated. hasPendingBindings just reports whether that bit is still set.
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

public class CoinSelectPromptBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * The all-ones start value is replaced by 0x1 in the constructor's invalidateAll call.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    public final CoinSelectView coinSelectView;
    @NonNull
    public final ViewStubProxy viewStubProxy;
    @NonNull
    public final TextView promptText;
    @NonNull
    private final ConstraintLayout mboundView0;

    static {
        sIncludes = null;
        // These slot numbers differ from the help variant: the prompt text is slot 1 and the stub
        // is 3, and the casts below follow these numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_prompt, 1);
        sViewsWithIds.put(R.id.coin_select_view, 2);
        sViewsWithIds.put(R.id.view_stub, 3);
    }

    public CoinSelectPromptBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: index 0 is the root ConstraintLayout, and indices 1–3 come from the id
        // table.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.coinSelectView = (CoinSelectView) bindings[2];
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.promptText = (TextView) bindings[1];
        this.viewStubProxy = new ViewStubProxy((ViewStub) bindings[3]);
        // Ties the stub back to this binding so whatever it inflates is attached to this binding.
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
        // Every id is reported as accepted even though no value is kept.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were passed to super, so this always declines the change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Nothing is forwarded while the stub is still uninflated, because getBinding returns null
        // then.
        if ((null != viewStubProxy.getBinding())) {
            executeBindingsOn(viewStubProxy.getBinding());
        }
    }
}
