/*
 * Binds one String variable to the single TextView in the item_conversation_menu_option layout.
 * setText, or setVariable with id 34, stores the string, sets dirty bit 0 and requests a rebind.
 * executeBindings later takes and clears the flags under the instance lock, then pushes the text
 * into label if any bit was set. The static inflate helpers create the binding through
 * DataBindingUtil, which calls the constructor with the inflated root.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltezo.otc.R;

public class ConversationMenuOptionBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;
    public final TextView label;
    // bit 0: text, bit 1: full rebind
    private long mDirtyFlags = -1;
    @Nullable
    private String text;

    public ConversationMenuOptionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are no included layouts and no id-only views, so the single slot of the bindings
        // array holds the tagged label at index 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.label = (TextView) bindings[0];
        // Clears the binding tag from the layout once mapBindings has used it to find the view.
        this.label.setTag(null);
        setRootTag(root);
        // Sets the full-rebind flag so that the first executeBindings writes the text, even though
        // it is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending bit 0 is replaced by 0x2. Nothing is
            // lost, because every mask in executeBindings includes 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
                // Returns true from construction, where the flags start at -1 with all bits set,
                // until executeBindings zeroes the flags.
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 34 is accepted. Any other id returns false and leaves the text
        // unchanged.
        if (34 == variableId) {
            setText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setText(@Nullable String Text) {
        this.text = Text;
        synchronized (this) {
            // The bit is set inside the lock before the rebind request, so the snapshot taken in
            // executeBindings includes it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String text = this.text;

        // 0x3 covers bit 0 (text changed) and bit 1 (full rebind). For example, after construction
        // and then setText the flags are 0x3, and 0x3 & 0x3 is nonzero, so label is written; a
        // null text is passed to the adapter as is.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.label, text);
        }
    }


    @NonNull
    public static ConversationMenuOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent registered with DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ConversationMenuOptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ConversationMenuOptionBinding) DataBindingUtil.inflate(inflater, R.layout.item_conversation_menu_option, root, attachToRoot, bindingComponent);
    }
}
