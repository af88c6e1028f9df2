/*
 * Shows a broker's securities name in a TextView that is the layout's root. setBrokerInfo stores
 * the broker, marks it dirty, announces the change and requests a rebind. executeBindings then
 * reads the name under the dirty mask and writes it to the view.
 */
package com.caltezo.okex.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.caltezo.biz.bean.BrokerInfo;

public class BrokerTextBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    @Nullable
    private static final SparseIntArray VIEWS_WITH_IDS = null;
    @Nullable
    private BrokerInfo brokerInfo;
    private long dirtyFlags = -1L;
    @NonNull
    public final TextView nameText;

    public BrokerTextBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 1, INCLUDES, VIEWS_WITH_IDS);
        this.nameText = (TextView) bindings[0];
        this.nameText.setTag((Object) null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the full rebind and bit 1 a new brokerInfo. Mask 3 in executeBindings() covers both.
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
        // Only this id is accepted; a value that is not a BrokerInfo throws ClassCastException,
        // and other ids return false and leave the broker unchanged.
        if (34 == variableId) {
            this.setBrokerInfo((BrokerInfo) variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    /**
     * Sets the dirty bit each time, so passing the same broker again still rewrites the text on
     * the next rebind.
     */
    public void setBrokerInfo(@Nullable BrokerInfo BrokerInfo) {
        this.brokerInfo = BrokerInfo;
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        String securitiesNameJavaLangStringNull = null;
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }

        BrokerInfo brokerInfo = this.brokerInfo;
        // With a null broker the name stays null and the view's text is set to null.
        if ((dirtyFlags & 3L) != 0) {
            if (brokerInfo != null) {
                // read brokerInfo.securitiesName
                securitiesNameJavaLangStringNull = brokerInfo.getSecuritiesName();
            }
        }

        if ((dirtyFlags & 3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, securitiesNameJavaLangStringNull);
        }
    }
}
