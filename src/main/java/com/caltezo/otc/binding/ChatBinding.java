/*
 * Binds a layout made of a root LinearLayout and two FrameLayouts, exposes those views as fields,
 * and declares no data variables. The constructor maps the view tree into a three-slot array,
 * casts each slot to its field and calls invalidateAll(). mDirtyBits, guarded by the instance
 * lock, is the only state: invalidateAll() sets it and requests a rebind, and the scheduled
 * executeBindings() only clears it.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.caltezo.okex.R;

public class ChatBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot numbers must match the constructor's casts: slot 2 becomes inputLayout and slot 1
        // messagesLayout, while slot 0 is the root found through its binding tag.
        sViewsWithIds.put(R.id.input_layout, 2);
        sViewsWithIds.put(R.id.messages_layout, 1);
    }
    @NonNull
    public final FrameLayout inputLayout;
    @NonNull
    public final FrameLayout messagesLayout;
    @NonNull
    public final LinearLayout rootLayout;
    
    private long mDirtyBits = -1;
    public ChatBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.inputLayout = (FrameLayout) bindings[2];
        this.messagesLayout = (FrameLayout) bindings[1];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clearing the tag removes the binding marker that mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit stands for the initial pass, so hasPendingBindings() reports pending work.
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
        // Stores nothing and returns true for every variable id.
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
            dirtyBits = mDirtyBits;
            mDirtyBits = 0;
        }
    }
}
