/*
 * Maps a three-view page layout once and then only tracks whether a rebind is pending. The
 * constructor's mapBindings call fills slot 0 with the root frame through its binding tag and
 * slots 1 and 2 with the photo view and loading bar by id. It then calls invalidateAll(), which
 * sets one bit and requests a rebind. executeBindings() takes and clears that bit under the
 * instance lock, after which hasPendingBindings() returns false.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.caltezo.okex.R;

/**
 * Binds one image preview page: a root frame holding the zoomable photo view and a loading bar.
 * There are no variables, so executeBindings() only clears the dirty bits.
 */
public class ImagePreviewPageBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_photo, 1);
        sViewsWithIds.put(com.caltezo.otc.R.id.pb_loading, 2);
    }
    @NonNull
    public final SubsamplingScaleImageView photoView;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final FrameLayout rootLayout;
    
    private long mDirtyBits = -1;
    public ImagePreviewPageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.photoView = (SubsamplingScaleImageView) bindings[1];
        this.loadingBar = (ProgressBar) bindings[2];
        this.rootLayout = (FrameLayout) bindings[0];
        // Clearing the tag removes the binding marker mapBindings used to find the root frame.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Stores nothing, and every variable id is reported as set.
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
        // Swapping the bits out under the lock lets a request arriving during the pass set a fresh
        // bit rather than be cleared unseen.
        synchronized (this) {
            dirtyBits = mDirtyBits;
            mDirtyBits = 0;
        }
    }
}
