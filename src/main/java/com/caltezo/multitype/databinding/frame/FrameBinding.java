/*
 * Binds a layout whose root is one FrameLayout, accepting the DATA and POSITION variables. The two
 * setters only store values: they set no dirty bit and request no rebind. executeBindings only
 * resets the flags and leaves the view unchanged, so the stored values are held but not shown by
 * this class.
 */
package com.caltezo.multitype.databinding.frame;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import com.caltezo.multitype.databinding.DataBindingConstants;

public class FrameBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Starts with every bit set. The constructor's call to invalidateAll() then replaces this with the
     * full-rebind bit, 4.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final FrameLayout frameLayout;
    @Nullable
    private Object data;
    @Nullable
    private int position;

    /**
     * One binding slot, the FrameLayout root; its tag is cleared before invalidateAll schedules
     * the first pass.
     */
    public FrameBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, includes, viewsWithIds);
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the only bit this class ever sets.
            this.dirtyFlags = 4L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids DATA (34) and POSITION (48) are taken. Any other id returns false, so the caller knows the variable
        // was not accepted.
        if (DataBindingConstants.DATA == variableId) {
            this.setData(variable);
        } else if (DataBindingConstants.POSITION == variableId) {
            // Unboxes an Integer, so a null or non-Integer value for POSITION throws.
            this.setPosition(((Integer) variable).intValue());
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Stores the value only; unlike the other bindings' setters it sets no dirty bit, so
     * hasPendingBindings is unaffected.
     */
    public void setData(@Nullable Object data) {
        this.data = data;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing under the lock makes hasPendingBindings false until invalidateAll runs again.
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
