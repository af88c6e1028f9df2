/*
 * Binds a pages screen: a LinearLayout root holding a toolbar, three text views and a
 * RecyclerView. It only looks the views up for callers to use. It keeps no variables and its
 * executeBindings writes nothing, so the dirty flag matters only to hasPendingBindings.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;

public class ActivityPagesBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = new SparseIntArray();
    private long dirtyFlags = -1L;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final RecyclerView pagesList;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView averageTime;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView name;

    static {
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is the root
        // layout, which needs no entry here.
        VIEWS_WITH_IDS.put(R.id.toolbar, 1);
        VIEWS_WITH_IDS.put(R.id.tv_name, 2);
        VIEWS_WITH_IDS.put(R.id.tv_average_time, 3);
        VIEWS_WITH_IDS.put(R.id.tv_count, 4);
        VIEWS_WITH_IDS.put(R.id.rv_pages, 5);
    }

    public ActivityPagesBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus the five ids above. Only the root's tag is cleared here.
        Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEWS_WITH_IDS);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag((Object) null);
        this.pagesList = (RecyclerView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        this.averageTime = (TextView) bindings[3];
        this.count = (TextView) bindings[4];
        this.name = (TextView) bindings[2];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag; it marks a full rebind until executeBindings clears it.
            this.dirtyFlags = 1L;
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
        // Returns true for any variable id and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Only clears the flag; after this, hasPendingBindings returns false.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
    }
}
