package com.caltezo.core.widget.album;

import android.graphics.Bitmap;
import android.net.Uri;

/** The picture picked from the album: its uri and the decoded (size-limited) bitmap, null if unreadable. */
public interface ImageLoadListener {
    void onImageLoaded(Uri imageUri, Bitmap bitmap);
}
