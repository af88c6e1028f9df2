/*
 * Binds an image message to a row that has a retry button and a progress bar. setMessage and
 * setRequestListener each store a value, set dirty bit 0 or 1 and request a rebind.
 * executeBindings snapshots and clears the flags under the lock. Any flagged change reloads the
 * image from the message's suitable image URL and passes in the current Glide listener. Nothing is
 * bound as text; the time, retry and progress views are plain id lookups for callers.
 */
package com.caltezo.otc.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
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
import com.caltezo.otc.BR;
import com.caltezo.otc.R;
import com.caltezo.otc.chat.bean.OKMessage;

public class ImageRetryMessageBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_message_time, 2);
        sViewsWithIds.put(R.id.btn_retry, 3);
        sViewsWithIds.put(R.id.pb_status, 4);
    }

    public final ImageView retry;
    public final SelectableRoundedImageView image;
    private final LinearLayout root;
    // bit 0: message, bit 1: request listener, bit 2: full rebind
    private long mDirtyFlags = -1;
    public final ProgressBar progress;
    public final TextView time;
    @Nullable
    private OKMessage message;

    @Nullable
    private com.bumptech.glide.request.RequestListener requestListener;

    public ImageRetryMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are five slots: index 0 is the root and 1 the image, both from layout tags; 2 to 4
        // come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.retry = (ImageView) bindings[3];
        this.image = (SelectableRoundedImageView) bindings[1];
        this.image.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.progress = (ProgressBar) bindings[4];
        this.time = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces any single-variable bits with 0x4, which every mask in executeBindings
            // includes.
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
        // Any id other than the message id and 38 returns false and leaves both variables
        // untouched.
        if (BR.message == variableId) {
            setMessage((OKMessage) variable);
        }
        else if (38 == variableId) {
            setRequestListener((com.bumptech.glide.request.RequestListener) variable);
        }
        else {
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
            // The flag is set under the same lock that executeBindings uses to read and clear the
            // flags.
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
        java.lang.String messageSuitableImageUrl = null;

        // 0x7 covers the message, listener and full-rebind bits, so every setter call leads to a
        // reload. For example, a listener-only change gives flags 0x2, which passes this test.
        if ((dirtyFlags & 0x7L) != 0) {

                if (message != null) {
                    // The URL comes from getSuitableImageUrl. A null message leaves the URL null.
                    messageSuitableImageUrl = message.getSuitableImageUrl();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Only the first drawable argument carries the placeholder and the second is null,
            // whereas ImageMessageBinding passes the placeholder in both.
            ImageBindingAdapter.INSTANCE.loadImage(this.image, messageSuitableImageUrl, getDrawableFromResource(image, R.drawable.ic_im_image_placeholder), (Drawable) null, (com.bumptech.glide.load.Transformation[]) null, (ImageSize) null, (Priority) null, (DecodeFormat) null, (DiskCacheStrategy) null, false, requestListener);
        }
    }

}
