/*
 * Drives three visibilities from two booleans, searchVisible and recordVisible, and installs a
 * list divider once. Each setter stores its value, marks its own bit (0x1 for search, 0x2 for
 * record), notifies its property id and requests a rebind, while invalidateAll() marks 0x4 for the
 * initial pass. executeBindings() swaps the bits out under the lock and runs each block whose mask
 * matches: 0x5 for the search-driven visibilities, 0x6 for the record text, and 0x4 alone for the
 * divider. Views found by binding tag sit at slots 0 to 3, and the five looked up by id take slots
 * 4 to 8.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.binding.adapter.CustomAdapterKt;
import com.caltezo.core.binding.decoration.ListDividerImpl;
import com.caltezo.core.widget.AppBarView;
import com.caltezo.otc.R;

public class MessageSearchBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.im_appbar, 4);
        sViewsWithIds.put(R.id.iv_message_setting, 5);
        sViewsWithIds.put(R.id.et_search, 6);
        sViewsWithIds.put(R.id.iv_no_message_record, 7);
        sViewsWithIds.put(R.id.tv_no_message_record, 8);
    }
    @NonNull
    public final EditText etSearch;
    @NonNull
    public final AppBarView appBar;
    @NonNull
    public final ImageView ivSetting;
    @NonNull
    public final ImageView ivNoRecord;
    @Nullable
    private boolean searchVisible;
    @NonNull
    private final LinearLayout emptyContainer;
    @NonNull
    private final LinearLayout recordContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvNoRecord;
    @Nullable
    private boolean recordVisible;
    @NonNull
    public final TextView tvHint;
    
    private long mDirtyBits = -1;
    public MessageSearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.etSearch = (EditText) bindings[6];
        this.appBar = (AppBarView) bindings[4];
        this.ivSetting = (ImageView) bindings[5];
        this.ivNoRecord = (ImageView) bindings[7];
        this.emptyContainer = (LinearLayout) bindings[0];
        this.emptyContainer.setTag(null);
        this.recordContainer = (LinearLayout) bindings[3];
        this.recordContainer.setTag(null);
        this.recyclerView = (RecyclerView) bindings[2];
        this.recyclerView.setTag(null);
        this.tvNoRecord = (TextView) bindings[1];
        this.tvNoRecord.setTag(null);
        this.tvHint = (TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyBits = 0x4L;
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
        // Ids 29 and 33 are the only variables handled, and any other id returns false. A null
        // value throws NullPointerException when unboxed to boolean, and a non-Boolean value
        // throws ClassCastException.
        boolean variableSet = true;
        if (29 == variableId) {
            setSearchVisible((boolean) variable);
        }
        else if (33 == variableId) {
            setRecordVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setSearchVisible(boolean searchVisible) {
        // Writing the field before marking the bit lets the next pass that sees 0x1 read this
        // value. Calling the setter again before that pass keeps only the latest value.
        this.searchVisible = searchVisible;
        synchronized (this) {
            mDirtyBits |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    
    public void setRecordVisible(boolean recordVisible) {
        this.recordVisible = recordVisible;
        synchronized (this) {
            mDirtyBits |= 0x2L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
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
        boolean searchVisible = this.searchVisible;
        boolean recordVisible = this.recordVisible;
        int recordContainerVisibility = 0;
        int emptyContainerVisibility = 0;
        int recordVisibility = 0;
        if ((dirtyBits & 0x5L) != 0) {
            if ((dirtyBits & 0x5L) != 0) {
                if (searchVisible) {
                    dirtyBits |= 0x100L;
                    dirtyBits |= 0x40L;
                }
                else {
                    dirtyBits |= 0x80L;
                    dirtyBits |= 0x20L;
                }
            }
            recordContainerVisibility = searchVisible ? View.VISIBLE : View.GONE;
            emptyContainerVisibility = searchVisible ? View.GONE : View.VISIBLE;
        }
        // Example: setRecordVisible(true) leaves bits 0x2, so only the 0x6 blocks run and
        // tvNoRecord becomes VISIBLE, while the list visibility and the divider are left
        // untouched.
        if ((dirtyBits & 0x6L) != 0) {
            if ((dirtyBits & 0x6L) != 0) {
                if (recordVisible) {
                    dirtyBits |= 0x10L;
                }
                else {
                    dirtyBits |= 0x8L;
                }
            }
            recordVisibility = recordVisible ? View.VISIBLE : View.GONE;
        }
        // When searchVisible is true the RecyclerView becomes VISIBLE and recordContainer GONE,
        // and when it is false the two are reversed. On the initial pass both fields are still
        // false, so the list starts GONE.
        if ((dirtyBits & 0x5L) != 0) {
            this.recordContainer.setVisibility(emptyContainerVisibility);
            this.recyclerView.setVisibility(recordContainerVisibility);
        }
        // The divider is installed only on the initial pass or after invalidateAll(), since no
        // setter sets 0x4, so toggling either boolean does not install it again.
        if ((dirtyBits & 0x4L) != 0) {
            CustomAdapterKt
                    .setListDivider(this.recyclerView, ListDividerImpl
                            .create(getRoot().getContext(), false, false));
        }
        if ((dirtyBits & 0x6L) != 0) {
            this.tvNoRecord.setVisibility(recordVisibility);
        }
    }
}
