/*
 * Binds a chat conversation list row. The constructor maps the root layout and five child views
 * through sViewsWithIds into typed fields, and setVariable sends variable id 9 to setConversation.
 * Dirty flags, guarded by synchronized(this), record pending work: invalidateAll marks bit 0x2 and
 * requests a rebind, and executeBindings takes and clears the flags. executeBindings writes
 * nothing to the views, so callers must fill the text and red-point fields themselves.
 */
package com.caltezo.otc.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.hyphenate.chat.EMConversation;
import com.caltezo.otc.R;

public class ConversationItemBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each entry maps a view id to its slot in the array that mapBindings returns; slot 0 is
        // the root, and the 6 passed below is the slot count.
        sViewsWithIds.put(R.id.tv_surname, 1);
        sViewsWithIds.put(R.id.rp_msg_count, 2);
        // The name and time views are looked up by ids from a different R class than the other
        // three views.
        sViewsWithIds.put(com.caltezo.okex.R.id.tv_name, 3);
        sViewsWithIds.put(com.caltezo.okex.R.id.tv_time, 4);
        sViewsWithIds.put(R.id.tv_last_message, 5);
    }
    // views
    @NonNull
    public final com.caltezo.core.util.RedPointView rpMsgCount;
    @NonNull
    public final android.widget.TextView tvLastMessage;
    @NonNull
    public final android.widget.TextView tvName;
    @NonNull
    public final android.widget.TextView tvSurname;
    @NonNull
    public final android.widget.TextView tvTime;
    @NonNull
    private final android.support.constraint.ConstraintLayout mRootLayout;
    // variables
    @Nullable
    private com.hyphenate.chat.EMConversation mConversation;
    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ConversationItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mRootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.rpMsgCount = (com.caltezo.core.util.RedPointView) bindings[2];
        this.tvLastMessage = (android.widget.TextView) bindings[5];
        this.tvName = (android.widget.TextView) bindings[3];
        this.tvSurname = (android.widget.TextView) bindings[1];
        this.tvTime = (android.widget.TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return ( mDirtyFlags != 0) ;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // variable id 9 is the conversation
        if (9 == variableId) {
            setConversation((com.hyphenate.chat.EMConversation) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the conversation: no dirty bit is set and no rebind is requested.
     */
    public void setConversation(@Nullable EMConversation mConversation) {
        this.mConversation = mConversation;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
