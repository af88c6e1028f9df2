/*
 * Binds a root LinearLayout holding an AppBarLayout, a Toolbar, a title TextView, a
 * SwipeRefreshLayout and a RecyclerView, and declares no variables. The root at slot 0 and the
 * toolbar at slot 1 are found by binding tag, while the other four views are found by id at slots
 * 2 to 5. invalidateAll() sets bit 0x1, and the pass it schedules gives the toolbar a top padding
 * and height based on the status bar. Because no setter sets any bit, that sizing runs again only
 * when invalidateAll() is called.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.binding.adapter.LayoutAdapterKt;
import com.caltezo.core.util.ViewUtils;
import com.caltezo.otc.R;

public class MessageListBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.appbar_layout, 2);
        sViewsWithIds.put(R.id.toolbar_title, 3);
        sViewsWithIds.put(R.id.refresh_layout, 4);
        sViewsWithIds.put(R.id.rv_messages, 5);
    }
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final RecyclerView messageList;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView toolbarTitle;
    
    private long mDirtyBits = -1;
    public MessageListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.appBarLayout = (AppBarLayout) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.refreshLayout = (SwipeRefreshLayout) bindings[4];
        this.messageList = (RecyclerView) bindings[5];
        this.toolbar = (Toolbar) bindings[1];
        // Clearing the tag removes the binding marker mapBindings used to find the toolbar.
        this.toolbar.setTag(null);
        this.toolbarTitle = (TextView) bindings[3];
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
        // Nothing is stored, and every variable id reports true.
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
        // Worked example: with a 24 px status bar and a 56 px toolbar, the toolbar gets 24 px of
        // top padding and an 80 px height, leaving 56 px below the padding for its content. The
        // status bar height is fetched twice, once for the padding and once for the sum.
        if ((dirtyBits & 0x1L) != 0) {
            android.databinding.adapters.ViewBindingAdapter.setPaddingTop(this.toolbar, ViewUtils.getStatusBarHeight(getRoot().getContext()));
            LayoutAdapterKt.setLayoutHeight(this.toolbar, ViewUtils.getStatusBarHeight(getRoot().getContext()) + ViewUtils.getToolbarHeight(getRoot().getContext()));
        }
    }
}
