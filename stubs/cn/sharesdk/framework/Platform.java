// Stand-in for ShareSDK (a sharing service): a share target; no target app is on this device, so a share reports an error.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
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
        if (listener != null) listener.onError(this, 9, new IllegalStateException("no " + name + " app on this device"));
    }

    /** What is shared: text, title, links and an image (by url or path). */
    public static class ShareParams extends HashMap<String, Object> {
        public void setText(String text) { put("text", text); }

        public void setTitle(String title) { put("title", title); }

        public void setTitleUrl(String url) { put("titleUrl", url); }

        public void setUrl(String url) { put("url", url); }

        public void setImageUrl(String url) { put("imageUrl", url); }

        public void setImagePath(String path) { put("imagePath", path); }

        public void setShareType(int type) { put("shareType", type); }
    }
}
