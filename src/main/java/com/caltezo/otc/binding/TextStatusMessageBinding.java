/*
 * Binds a text message to a row that has a retry button and a progress bar, writing only the
 * message text. setMessage stores the message, sets dirty bit 0 and requests a rebind.
 * executeBindings snapshots and clears the flags under the lock. When the message bit or the
 * full-rebind bit is set, it copies getText into the text view. The time, retry and progress views
 * are id-only lookups for callers to drive.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.chat.bean.OKMessage;

public class TextStatusMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 2);
        sViewsWithIds.put(R.id.btn_retry, 3);
        sViewsWithIds.put(R.id.pb_status, 4);
    }

    public final ImageView retry;
    public final TextView text;
    private final LinearLayout root;
    // bit 0: message, bit 1: full rebind
    private long mDirtyFlags = -1;
    public final ProgressBar progress;
    public final TextView time;
    @Nullable
    private OKMessage message;

    public TextStatusMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are five slots: index 0 is the root and 1 the text, both from layout tags; 2 to 4
        // come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.retry = (ImageView) bindings[3];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.progress = (ProgressBar) bindings[4];
        this.text = (TextView) bindings[1];
        this.text.setTag(null);
        this.time = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 replaces the message bit, and the 0x3 mask in executeBindings still
            // matches it.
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
            // The bit is set under the lock, so executeBindings' snapshot-and-clear either sees it
            // or leaves it for the next pass.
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

        // 0x3 covers message (0x1) and full rebind (0x2). For example, right after construction
        // the flags are 0x2, so the text view is written before any message is set.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null message, messageText stays null and null is passed to the adapter.
                if (message != null) {
                    messageText = message.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.text, messageText);
        }
    }

}
