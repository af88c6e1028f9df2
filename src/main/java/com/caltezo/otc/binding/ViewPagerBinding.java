/*
 * Binds a layout whose root is a ViewPager and which declares no variables. With sViewsWithIds
 * null, mapBindings fills its one-slot array with just the root, found by its binding tag, and
 * that tag is then cleared. invalidateAll() marks one bit and requests a rebind, and the scheduled
 * executeBindings() clears it, after which hasPendingBindings() returns false.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;

public class ViewPagerBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final ViewPager viewPager;
    
    private long mDirtyBits = -1;
    public ViewPagerBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.viewPager = (ViewPager) bindings[0];
        this.viewPager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit for the initial pass; executeBindings() reads no bit and only clears
            // them.
            mDirtyBits = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyBits != 0;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and reports every variable id as set.
        boolean variableSet = true;
        return variableSet;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyBits = 0;
        synchronized (this) {
            // Taking and clearing the bits under the lock that hasPendingBindings() also holds
            // keeps the two from seeing a partly written long.
            dirtyBits = mDirtyBits;
            mDirtyBits = 0;
        }
    }
}
