// Stand-in for the Easemob chat SDK: a file message's body (local and remote place, download state).
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, FAILED, PENDING }

    private final String localUrl;
    private String remoteUrl;
    private EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    public EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }
}
