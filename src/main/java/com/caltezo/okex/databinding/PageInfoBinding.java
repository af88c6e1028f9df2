/*
 * Fills three text views inside a LinearLayout root from a PageInfo: name, average time and count.
 * Setting the info marks it dirty and requests a rebind. executeBindings reads all three fields at
 * once and writes all three texts together, since the views share one dirty mask.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.core.profiler.PageInfo;
import com.caltezo.core.util.Formats;

public class PageInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final TextView averageTime;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView name;
    @Nullable
    private PageInfo pageInfo;

    public PageInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots used below: root 0, name 1, average time 2, count 3. Each view's tag is cleared
        // once it has been looked up.
        Object[] bindings = mapBindings(bindingComponent, root, 4, INCLUDES, VIEWS_WITH_IDS);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag((Object) null);
        this.averageTime = (TextView) bindings[2];
        this.averageTime.setTag((Object) null);
        this.count = (TextView) bindings[3];
        this.count.setTag((Object) null);
        this.name = (TextView) bindings[1];
        this.name.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full rebind and bit 1 is set by setPageInfo. Mask 3 in executeBindings() reacts to
            // either.
            this.dirtyFlags = 2L;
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
        // Only this id is accepted; a value that is not a PageInfo throws ClassCastException.
        if (46 == variableId) {
            this.setPageInfo((PageInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * pageInfo is not observed, because onFieldChange returns false. Changes inside it
     * appear only after this setter runs again.
     */
    public void setPageInfo(@Nullable PageInfo PageInfo) {
        this.pageInfo = PageInfo;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        int pageInfoSize = 0;
        float pageInfoAverageTime = 0.0F;
        String averageTimeJavaLangStringNull = null;
        String countJavaLangStringNull = null;
        String pageInfoName = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        PageInfo pageInfo = this.pageInfo;
        // With a null info the texts are still written: count "0", the average from
        // formatFloat(0.0F), and a null name.
        if ((dirtyFlags & 3L) != 0) {
            if (pageInfo != null) {
                // read pageInfo.size
                pageInfoSize = pageInfo.getSize();
                // read pageInfo.name
                pageInfoName = pageInfo.getName();
                // read pageInfo.averageTime
                pageInfoAverageTime = pageInfo.getAverageTime();
            }
            // read String.valueOf(pageInfo.size)
            countJavaLangStringNull = String.valueOf(pageInfoSize);
            // The raw float is never shown; its text comes only from Formats.formatFloat.
            averageTimeJavaLangStringNull = Formats.formatFloat(pageInfoAverageTime);
        }
        if ((dirtyFlags & 3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.averageTime, averageTimeJavaLangStringNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.count, countJavaLangStringNull);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, pageInfoName);
        }
    }
}
