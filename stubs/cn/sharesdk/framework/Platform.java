// Stand-in for ShareSDK (a sharing service): a share target; no target app is on this device, so a share reports an error.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        // Nothing is sent and every share ends in onError, or in nothing at all when no listener
        // is set; ShareSDK's platforms instead pass the params to the target and report the
        // outcome through the listener.
        if (listener != null) listener.onError(this, 9, new IllegalStateException("no " + name + " app on this device"));
    }

    /** What is shared: text, title, links and an image (by url or path). */
    public static class ShareParams extends HashMap<String, Object> {
        public void setText(String text) { put("text", text); }

        public String getText() { return (String) get("text"); }

        public void setTitle(String title) { put("title", title); }

        public String getTitle() { return (String) get("title"); }

        public void setTitleUrl(String url) { put("titleUrl", url); }

        public void setUrl(String url) { put("url", url); }

        public String getUrl() { return (String) get("url"); }

        public void setImageUrl(String url) { put("imageUrl", url); }

        public String getImageUrl() { return (String) get("imageUrl"); }

        public void setImagePath(String path) { put("imagePath", path); }

        public String getImagePath() { return (String) get("imagePath"); }

        public void setImageData(Bitmap data) { put("imageData", data); }

        public Bitmap getImageData() { return (Bitmap) get("imageData"); }

        public void setShareType(int type) { put("shareType", type); }

        public int getShareType() { Object t = get("shareType"); return t == null ? 0 : (Integer) t; }
    }
}
