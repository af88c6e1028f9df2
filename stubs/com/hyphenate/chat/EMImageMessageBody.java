// Stand-in for the Easemob chat SDK: an image message's body (the image is its own thumbnail).
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(String localUrl) {
        super(localUrl);
    }

    public String getThumbnailUrl() {
        return getRemoteUrl();
    }

    public String thumbnailLocalPath() {
        return getLocalUrl();
    }
}
