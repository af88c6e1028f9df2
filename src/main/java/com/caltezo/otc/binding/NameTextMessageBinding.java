/*
 * Binds a text chat message to a row that shows the sender's name initial beside the message text.
 * setMessage stores the message, sets dirty bit 0 and requests a rebind. executeBindings takes and
 * clears the flags under the lock. When the message bit or the full-rebind bit is set, it derives
 * both strings from the message and writes them. The time view is found by id but is not bound
 * here.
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

import com.caltezo.im.bean.UserInfo;
import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.c2c.ui.order.OrderTextHelper;
import com.caltezo.otc.chat.bean.OKMessage;

public class NameTextMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 3);
    }
    public final TextView text;

    public final TextView name;

    public final TextView time;
    private final LinearLayout root;
    // bit 0: message, bit 1: full rebind
    private long mDirtyFlags = -1;
    @Nullable
    private OKMessage message;

    public NameTextMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are four slots: index 0 is the root, 1 the name and 2 the text, all from layout
        // tags; 3 (time) comes from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        this.text = (TextView) bindings[2];
        this.text.setTag(null);
        this.time = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 drops any pending message bit, but the 0x3 mask in executeBindings
            // still matches.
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
        // Only the message variable is accepted; any other id returns false.
        if (BR.message == variableId) {
            setMessage((OKMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable OKMessage Message) {
        this.message = Message;
        synchronized (this) {
            // The bit is set under the lock before the rebind request, so it cannot be lost to a
            // concurrent executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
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
        OKMessage message = this.message;
        String messageText = null;
        UserInfo messageTextUserInfo = null;
        String messageUserInfoNameInitial = null;

        // 0x3 covers the only two bits in use, message (0x1) and full rebind (0x2), so any pending
        // change refreshes both views together.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null message, both the text and the UserInfo stay null.
                if (message != null) {
                    messageText = message.getText();
                    messageTextUserInfo = message.getUserInfo();
                }

                    // This runs outside the null check, so with a null message the helper receives
                    // a null UserInfo.
                    messageUserInfoNameInitial = OrderTextHelper.instance.getNameInitial(messageTextUserInfo);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, messageUserInfoNameInitial);
            // The name and the text are written in the same pass, so they always come from the
            // same message snapshot.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, messageText);
        }
    }

}
