/*
 * Binds a layout made of a root ConstraintLayout, an ImageView and a Button, and binds no data to
 * it. The two child views are public fields, resolved once in the constructor through mapBindings.
 * executeBindings only takes and clears the dirty bit that invalidateAll sets, so a rebind pass
 * changes nothing on screen.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.caltezo.okex.R;

public class DialogOkBinding extends ViewDataBinding {


    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;


    static {

        sViewsWithIds = new SparseIntArray();
        // Slot 0 of the bindings array is the root, so the two id-tagged views take slots 1 and 2,
        // and mapBindings is told to allocate 3 slots.
        sViewsWithIds.put(R.id.pic_dialog_ok, 1);
        sViewsWithIds.put(R.id.dialog_ok, 2);
    }


    public final Button confirmButton;
    private final ConstraintLayout rootLayout;
    public final ImageView pictureView;
    /**
     * Starts as all ones, so the binding counts as pending until the constructor's invalidateAll
     * narrows it to 0x1.
     */
    private long dirtyFlags = -1;


    public DialogOkBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // Zero observable slots means no model object is ever registered, which is why
        // onFieldChange has nothing to dispatch and returns false.
        super(bindingComponent, view, 0);
        Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
        this.confirmButton = (Button) bindings[2];
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.pictureView = (ImageView) bindings[1];
        setRootTag(view);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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

        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

    }
}
