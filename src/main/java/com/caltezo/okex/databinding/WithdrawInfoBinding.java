/*
 * Binds a two-text layout to one TitleContentViewModel, reading its content and title getters into
 * the two text views. setInfo registers the model in observer slot 0 and marks bit 0x1. Later
 * property changes on the model set narrower bits, so executeBindings re-reads only the getter
 * whose mask matches. Bit 0x8 marks full invalidation.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.TitleContentViewModel;

public class WithdrawInfoBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvContent;
    // variables
    @Nullable
    private TitleContentViewModel info;

    @NonNull
    private final LinearLayout rootLayout;
    // pending change bits
    private long mDirtyFlags = -1L;


    public WithdrawInfoBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Three slots, all found without an id map: the root at 0, tvContent at 1 and tvTitle at
        // 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.tvTitle = (TextView) bindings[2];
        this.tvTitle.setTag(null);
        this.tvContent = (TextView) bindings[1];
        this.tvContent.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is in both masks that executeBindings tests, so a full invalidation re-reads
            // both getters.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Id 9 is the only variable accepted; any other id returns false.
        if (9 == variableId) {
            setInfo(((TitleContentViewModel) variable));
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(@Nullable TitleContentViewModel info) {
        // Moves slot 0's listener onto the new model so that its notifications reach onChangeInfo.
        updateRegistration(0, info);
        this.info = info;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInfo((TitleContentViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInfo(TitleContentViewModel object, int fieldId) {
        // Field id 0 means the whole model changed and sets 0x1, which both masks contain. Field
        // id 60 sets 0x2 and field id 8 sets 0x4, and each of those reaches only one getter.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence infoContent = null;
        java.lang.String infoTitle = null;
        com.caltezo.okex.ui.mine.asset.withdraw.viewmodel.TitleContentViewModel info = this.info;

        if ((dirtyFlags & 0xfL) != 0) {


                // 0xd is 0x8, 0x4 and 0x1, so a full invalidation, field id 8 or a new model
                // re-reads getContent; field id 60 alone leaves it untouched.
                if ((dirtyFlags & 0xdL) != 0) {
                        if (info != null) {
                            // read info.content
                            infoContent = info.getContent();
                        }
                }
                // 0xb is 0x8, 0x2 and 0x1, so field id 60 re-reads getTitle while field id 8 does
                // not.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (info != null) {
                            // read info.title
                            infoTitle = info.getTitle();
                        }
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // When the model is null, infoContent stays null and is passed on as the text.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, infoContent);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, infoTitle);
        }
    }
}
