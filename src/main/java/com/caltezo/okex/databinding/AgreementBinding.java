/*
 * Mirrors one boolean onto a button's enabled state and a checkbox's checked state. setEnabled, or
 * setVariable with id 6, stores the value and sets dirty bit 0x1, invalidateAll sets 0x2, and both
 * request a later rebind. executeBindings then takes and clears the bits under the lock and pushes
 * the value to both views.
 */
package com.caltezo.okex.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.okex.R;

public class AgreementBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // The two text views carry no binding tag, so mapBindings finds them by id and puts them
        // in slots 3 and 4.
        sViewsWithIds.put(R.id.tv_message, 3);
        sViewsWithIds.put(R.id.tv_agree, 4);
    }
    // views
    @NonNull
    public final android.widget.Button button;
    @NonNull
    public final android.widget.CheckBox checkBox;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView agreeText;
    @NonNull
    public final TextView messageText;
    // variables
    @Nullable
    private boolean enabled;
    /**
     * Every bit starts set; the constructor's invalidateAll overwrites this with 0x2.
     */
    private long mDirtyFlags = -1L;

    public AgreementBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are watched, so onFieldChange never reports a change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.button = (android.widget.Button) bindings[2];
        this.button.setTag(null);
        this.checkBox = (android.widget.CheckBox) bindings[1];
        this.checkBox.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.agreeText = (TextView) bindings[4];
        this.messageText = (TextView) bindings[3];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        if (6 == variableId) {
            setEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEnabled(boolean Enable) {
        this.enabled = Enable;
        // The lock pairs with the read-and-clear in executeBindings, so a value set during a pass
        // leaves its bit for the next one.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Field Variables
        boolean enabled = this.enabled;
        // Example: setEnabled(false) leaves flags 0x1, and 0x1 & 0x3 is nonzero, so the button is
        // disabled and the checkbox unchecked.
        if ((dirtyFlags & 0x3L) != 0) {
            // Execute Direct Bindings
            this.button.setEnabled(enabled);
            // The adapter calls setChecked only when the state differs, so an unchanged value does
            // not re-fire the checkbox's listeners.
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, enabled);
        }
    }
}
