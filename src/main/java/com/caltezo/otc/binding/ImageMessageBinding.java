/*
 * Binds a chat image message to a row: the message's remote image goes into a rounded image view
 * and the sender's name initial into a TextView. The two variables, the message and a Glide
 * RequestListener, each set their own dirty bit and request a rebind. executeBindings snapshots
 * and clears the flags under the lock. It recomputes the name initial only when the message or a
 * full rebind is flagged, but reloads the image whenever any bit is set. The time, progress and
 * retry views are only looked up by id, for callers to drive directly.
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

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.caltezo.core.binding.ImageBindingAdapter;
import com.caltezo.core.glide.ImageSize;
import com.caltezo.core.widget.SelectableRoundedImageView;
import com.caltezo.im.bean.UserInfo;
import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.c2c.ui.order.OrderTextHelper;
import com.caltezo.otc.chat.bean.OKMessage;

public class ImageMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    /**
     * These views are found by id only, at fixed indices 3 to 5 of the bindings array, and receive
     * no bound values here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 3);
        sViewsWithIds.put(R.id.pb_status, 4);
        sViewsWithIds.put(R.id.iv_retry, 5);
    }

    public final SelectableRoundedImageView image;

    public final ImageView retryButton;
    public final TextView time;
    private final LinearLayout root;
    // bit 0: message, bit 1: request listener, bit 2: full rebind
    private long mDirtyFlags = -1;
    public final ProgressBar progress;
    public final TextView name;
    @Nullable
    private OKMessage message;

    @Nullable
    private com.bumptech.glide.request.RequestListener requestListener;

    public ImageMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are six slots: index 0 is the root, 1 the name and 2 the image, all from layout
        // tags; 3 to 5 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.image = (SelectableRoundedImageView) bindings[2];
        this.image.setTag(null);
        this.retryButton = (ImageView) bindings[5];
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.progress = (ProgressBar) bindings[4];
        this.name = (TextView) bindings[1];
        this.name.setTag(null);
        this.time = (TextView) bindings[3];
        setRootTag(root);
        // A full rebind here means the image load and the name text each run once, even if no
        // variable is ever assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 2 is kept, but all masks in executeBindings include 0x4, so every binding
            // runs.
            mDirtyFlags = 0x4L;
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
        } else if (38 == variableId) {
            setRequestListener((com.bumptech.glide.request.RequestListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(@Nullable OKMessage Message) {
        this.message = Message;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    public void setRequestListener(@Nullable com.bumptech.glide.request.RequestListener RequestListener) {
        this.requestListener = RequestListener;
        synchronized (this) {
            // Bit 1 on its own refreshes the image but not the name text, as the masks in
            // executeBindings show.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(38);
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
        com.bumptech.glide.request.RequestListener requestListener = this.requestListener;
        String message0ImageUrl = null;
        UserInfo message0UserInfo = null;
        String messageNameInitial = null;

        // 0x7 matches a change to the message (0x1), a change to the listener (0x2) or a full
        // rebind (0x4).
        if ((dirtyFlags & 0x7L) != 0) {


            // 0x5 matches the message bit or the full-rebind bit. After a listener-only change the
            // flags are 0x2, and 0x2 & 0x5 = 0, so the name initial is neither recomputed nor
            // written.
            if ((dirtyFlags & 0x5L) != 0) {

                    message0UserInfo = (message != null) ? message.getUserInfo() : null;
                    // When the message is null, the helper receives a null UserInfo.
                    messageNameInitial = OrderTextHelper.instance.getNameInitial(message0UserInfo);
            }

                // The URL is read under the wider 0x7 test, so a listener-only change still
                // reloads using the current message's URL. A null message gives a null URL.
                if (message != null) {
                    message0ImageUrl = message.getRemoteUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // The same placeholder drawable fills both drawable arguments, and the remaining
                // options are null or false. The current listener is passed on every reload, so it
                // observes each load.
                ImageBindingAdapter.INSTANCE.loadImage(this.image, message0ImageUrl, getDrawableFromResource(image, R.drawable.ic_im_image_placeholder), getDrawableFromResource(image, R.drawable.ic_im_image_placeholder), (com.bumptech.glide.load.Transformation[]) null, (ImageSize) null, (Priority) null, (DecodeFormat) null, (DiskCacheStrategy) null, false, requestListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // This uses the same 0x5 mask as the computation above, so the default null is never
            // written when that branch was skipped.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.name, messageNameInitial);
        }
    }

}
