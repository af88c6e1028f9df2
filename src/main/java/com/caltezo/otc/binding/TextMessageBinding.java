/*
 * Holds view references for a plain text message row but binds no data. setVariable accepts the
 * message variable, and setMessage only stores it, so nothing is flagged and no rebind is
 * requested. executeBindings just clears the dirty flags. The text and time views are id-only
 * lookups that callers fill themselves.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.chat.bean.OKMessage;

public class TextMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * Both TextViews come from this id map rather than from binding tags, so executeBindings never
     * writes them.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 1);
        sViewsWithIds.put(R.id.tv_message, 2);
    }

    public final TextView text;
    private final LinearLayout root;
    /**
     * Starts at -1 and is set to 0x2 by invalidateAll. Only hasPendingBindings reads it, and
     * executeBindings zeroes it.
     */
    private long mDirtyFlags = -1;
    public final TextView time;
    @Nullable
    private OKMessage message;

    public TextMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are three slots: index 0 is the root from its tag; 1 (time) and 2 (text) come from
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.text = (TextView) bindings[2];
        this.time = (TextView) bindings[1];
        setRootTag(root);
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
                return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns true for the message id, even though the stored message changes nothing on
        // screen.
        if (BR.message == variableId) {
            setMessage((OKMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    // the message is not bound to any view here, so no rebind is requested
    public void setMessage(@Nullable OKMessage Message) {
        this.message = Message;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no views to update, so the pass only resets the flags, after which
        // hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
