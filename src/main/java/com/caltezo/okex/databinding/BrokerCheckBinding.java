/*
 * Shows a broker's securities name on a CheckedTextView that is also the root, with a boolean
 * driving the check mark. Each setter stores its value, sets its own dirty bit, announces the
 * change and requests a rebind. executeBindings then applies only the parts whose bits are set.
 * Bit 1 is the broker, bit 2 the checked state, and bit 4, set by invalidateAll, a full rebind.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;

import com.caltezo.biz.bean.BrokerInfo;

public class BrokerCheckBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    private long dirtyFlags = -1L;
    @NonNull
    public final CheckedTextView checkedText;
    @Nullable
    private BrokerInfo brokerInfo;
    @Nullable
    private boolean checked;

    public BrokerCheckBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.checkedText = (CheckedTextView) bindings[0];
        this.checkedText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (34 == variableId) {
            this.setBrokerInfo((BrokerInfo) variable);
        } else if (6 == variableId) {
            // Unboxes the value, so null for this id throws NullPointerException.
            this.setChecked(((Boolean) variable).booleanValue());
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setBrokerInfo(@Nullable BrokerInfo BrokerInfo) {
        this.brokerInfo = BrokerInfo;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * Sets bit 2 even when the state is unchanged, so the next rebind reapplies the check mark.
     */
    public void setChecked(boolean Checked) {
        this.checked = Checked;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }

        this.notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        boolean checked = false;
        String securitiesNameJavaLangStringNull = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        BrokerInfo brokerInfo = this.brokerInfo;
        checked = this.checked;
        // Mask 5 is the broker bit or the full-rebind bit. Example: after only setChecked the
        // flags are 2; 2 & 5 is 0, so the text is left alone, while 2 & 6 is 2, so the check state
        // is applied.
        if ((dirtyFlags & 5L) != 0) {
            // A null broker leaves the name null, and the text is then set to null.
            if (brokerInfo != null) {
                // read brokerInfo.securitiesName
                securitiesNameJavaLangStringNull = brokerInfo.getSecuritiesName();
            }
        }

        if ((dirtyFlags & 6L) != 0) {
            this.checkedText.setChecked(checked);
        }

        if ((dirtyFlags & 5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkedText, securitiesNameJavaLangStringNull);
        }
    }
}
