/*
 * Shows or hides two groups of list views on a search screen from two booleans. On full passes it
 * also gives both RecyclerViews their layout managers and item decorations. setShowHistory and
 * setShowResults, or setVariable with ids 58 and 30, store a value, set one dirty bit, notify
 * observers and ask for a rebind. executeBindings later takes and clears the bits under the lock
 * and touches only the views whose bits are set. The search field, content layout and history
 * layout are exposed to callers but not bound here.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.caltezo.okex.R;

/**
 * showHistory (bit 0x1) controls rvBrokersList. showResults (bit 0x2) controls divider, rvHistory
 * and emptyText together. Bit 0x4 means invalidateAll and also triggers one-time list setup. Bits
 * 0x8 to 0x40 only record branches.
 */
public class SearchBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These three views have no binding tag and are located by id into slots 5 to 7 of the
        // eight-slot array.
        sViewsWithIds.put(R.id.content_layout, 5);
        sViewsWithIds.put(R.id.et_search, 6);
        sViewsWithIds.put(R.id.ll_history, 7);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout contentLayout;
    @NonNull
    public final EditText searchEdit;
    @NonNull
    public final LinearLayout historyLayout;
    @NonNull
    private final android.view.View dividerView;
    @NonNull
    public final RecyclerView rvBrokersList;
    @NonNull
    public final RecyclerView rvHistory;
    @NonNull
    public final com.caltezo.core.widget.StatefulLayout statefulLayout;
    @NonNull
    public final android.widget.TextView emptyText;
    // variables
    @Nullable
    private boolean showHistory;
    @Nullable
    private boolean showResults;
    /**
     * Overwritten with 0x4 by the constructor's invalidateAll, before any pass can run.
     */
    private long mDirtyFlags = -1L;

    public SearchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Both booleans default to false. The first pass after construction (0x4) therefore hides
        // rvBrokersList, divider, rvHistory and emptyText.
        super(bindingComponent, root, 0);
        // Slots 0 to 4 carry binding tags, which are cleared below; the id-found views keep
        // theirs.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.contentLayout = (android.widget.LinearLayout) bindings[5];
        this.searchEdit = (EditText) bindings[6];
        this.historyLayout = (LinearLayout) bindings[7];
        this.dividerView = (android.view.View) bindings[2];
        this.dividerView.setTag(null);
        this.rvBrokersList = (RecyclerView) bindings[4];
        this.rvBrokersList.setTag(null);
        this.rvHistory = (RecyclerView) bindings[3];
        this.rvHistory.setTag(null);
        this.statefulLayout = (com.caltezo.core.widget.StatefulLayout) bindings[0];
        this.statefulLayout.setTag(null);
        this.emptyText = (android.widget.TextView) bindings[1];
        this.emptyText.setTag(null);
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not or-ed, so pending 0x1 or 0x2 bits are folded into this full pass,
            // which recomputes both booleans anyway.
            mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 58 maps to showHistory and id 30 to showResults; unknown ids return false without
        // touching anything.
        if (58 == variableId) {
            setShowHistory((boolean) variable);
        }
        else if (30 == variableId) {
            setShowResults((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public boolean getShowHistory() {
        return showHistory;
    }
    public boolean getShowResults() {
        return showResults;
    }
    public void setShowHistory(boolean ShowHistory) {
        this.showHistory = ShowHistory;
        // The lock pairs with the read-and-clear in executeBindings, so a value set during a pass
        // leaves its bit for the next one.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property 58 to this binding's observers, separately from the view update that
        // the rebind request schedules.
        notifyPropertyChanged(58);
        super.requestRebind();
    }
    public void setShowResults(boolean ShowResults) {
        this.showResults = ShowResults;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(30);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the flags and zeroing them in one locked step lets setters on other threads keep
        // adding bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field Variables
        int historyListVisibilityJavaLangStringVISIBLEHistoryListVisibilityJavaLangStringGONE = 0;
        boolean showHistory = this.showHistory;
        int resultListVisibilityJavaLangStringVISIBLEResultListVisibilityJavaLangStringGONE = 0;
        int dividerViewVisibilityJavaLangStringVISIBLEDividerViewVisibilityJavaLangStringGONE = 0;
        boolean showResults = this.showResults;
        // Mask 5 means showHistory changed or invalidateAll. Example: after setShowHistory(true)
        // alone the flags are 0x1. Since 0x1 & 6 == 0, the result views keep their visibility and
        // only rvBrokersList turns VISIBLE.
        if ((dirtyFlags & 5) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                // Sub Expressions
                if (showHistory) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            // Condition Expressions
            historyListVisibilityJavaLangStringVISIBLEHistoryListVisibilityJavaLangStringGONE = showHistory ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Example: setShowResults(true) alone leaves flags 0x2. Since 0x2 & 5 is zero,
        // rvBrokersList is left as it was while the three result views below turn VISIBLE.
        if ((dirtyFlags & 6) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                // Sub Expressions
                if (showResults) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // Condition Expressions
            resultListVisibilityJavaLangStringVISIBLEResultListVisibilityJavaLangStringGONE = showResults ? android.view.View.VISIBLE : android.view.View.GONE;
            dividerViewVisibilityJavaLangStringVISIBLEDividerViewVisibilityJavaLangStringGONE = showResults ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // Execute Batch Bindings
            this.dividerView.setVisibility(dividerViewVisibilityJavaLangStringVISIBLEDividerViewVisibilityJavaLangStringGONE);
            this.rvHistory.setVisibility(resultListVisibilityJavaLangStringVISIBLEResultListVisibilityJavaLangStringGONE);
            // emptyText uses the same value as rvHistory, so the two are always shown or hidden
            // together.
            this.emptyText.setVisibility(resultListVisibilityJavaLangStringVISIBLEResultListVisibilityJavaLangStringGONE);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Execute Direct Bindings
            this.rvBrokersList.setVisibility(historyListVisibilityJavaLangStringVISIBLEHistoryListVisibilityJavaLangStringGONE);
        }
        // Runs each time bit 0x4 is set, so every invalidateAll builds fresh decoration and layout
        // manager objects for both lists from the root view's context.
        if ((dirtyFlags & 0x4L) != 0) {
            // One-time setup of both lists
            com.caltezo.core.binding.adapter.RecyclerViewBindingAdapter.setItemDecoration(this.rvBrokersList, com.caltezo.core.binding.factory.RecyclerViewFactory.dividerDecoration(getRoot().getContext(), false, false));
            com.caltezo.core.binding.adapter.RecyclerViewBindingAdapter.setLayoutManager(this.rvBrokersList, com.caltezo.core.binding.factory.RecyclerViewFactory.linearLayoutManager(getRoot().getContext()));
            // getDimension returns a float in pixels, and the int casts drop any fraction before
            // the spacing decoration receives the values.
            com.caltezo.core.binding.adapter.RecyclerViewBindingAdapter.setItemDecoration(this.rvHistory, com.caltezo.core.binding.factory.RecyclerViewFactory.spacingDecoration(((int)(rvHistory.getResources().getDimension(R.dimen.chips_spacing_x))), ((int)(rvHistory.getResources().getDimension(R.dimen.chips_spacing_y)))));
            com.caltezo.core.binding.adapter.RecyclerViewBindingAdapter.setLayoutManager(this.rvHistory, com.caltezo.core.binding.factory.RecyclerViewFactory.flowLayoutManager(getRoot().getContext(), false));
        }
    }
}
