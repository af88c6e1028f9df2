/*
 * Shows either a send button or an emoji button beside a text field, depending on one boolean,
 * expanded. setExpanded() stores the value, marks bit 0x1, notifies property 31 and requests a
 * rebind, while invalidateAll() marks 0x2 for the initial pass. executeBindings() takes and clears
 * the bits under the lock. If either bit is set, it makes the send button VISIBLE and the emoji
 * button GONE when expanded is true, and the reverse when it is false.
 */
package com.caltezo.otc.binding;

import android.databinding.ViewDataBinding;
import android.databinding.DataBindingComponent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltezo.otc.R;

public class InputBarBinding extends ViewDataBinding {
    
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the text field is found by id, at slot 3. The container, emoji button and send
        // button at slots 0, 1 and 2 are found by their binding tags, which is why only those
        // three have their tags cleared.
        sViewsWithIds.put(R.id.et_input, 3);
    }
    @NonNull
    public final Button sendButton;
    @NonNull
    public final EditText inputField;
    @NonNull
    public final LinearLayout inputContainer;
    @Nullable
    private boolean expanded;
    @NonNull
    public final ImageView emojiButton;
    
    private long mDirtyBits = -1;
    public InputBarBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.sendButton = (Button) bindings[2];
        this.sendButton.setTag(null);
        this.inputField = (EditText) bindings[3];
        this.inputContainer = (LinearLayout) bindings[0];
        this.inputContainer.setTag(null);
        this.emojiButton = (ImageView) bindings[1];
        this.emojiButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks the initial pass, so the 0x3 mask in executeBindings() covers both the first
            // pass and any setExpanded call.
            mDirtyBits = 0x2L;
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
        boolean variableSet = true;
        // Id 31 is the only variable handled, and any other id returns false. A null value throws
        // NullPointerException when unboxed to boolean, and a non-Boolean value throws
        // ClassCastException.
        if (31 == variableId) {
            setExpanded((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
    
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        synchronized (this) {
            mDirtyBits |= 0x1L;
        }
        notifyPropertyChanged(31);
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
        boolean expanded = this.expanded;
        int sendButtonVisibility = 0;
        int emojiButtonVisibility = 0;
        if ((dirtyBits & 0x3L) != 0) {
            if ((dirtyBits & 0x3L) != 0) {
                if (expanded) {
                    dirtyBits |= 0x20L;
                    dirtyBits |= 0x8L;
                }
                else {
                    dirtyBits |= 0x10L;
                    dirtyBits |= 0x4L;
                }
            }
            // Example: after setExpanded(false) the bits are 0x1, so the 0x3 mask matches, the
            // send button becomes GONE and the emoji button VISIBLE. The initial pass, with
            // expanded still false, gives the same result.
            sendButtonVisibility = expanded ? View.VISIBLE : View.GONE;
            emojiButtonVisibility = expanded ? View.GONE : View.VISIBLE;
        }
        if ((dirtyBits & 0x3L) != 0) {
            this.sendButton.setVisibility(sendButtonVisibility);
            this.emojiButton.setVisibility(emojiButtonVisibility);
        }
    }
}
