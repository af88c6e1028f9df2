// Stand-in for the Easemob chat SDK: the answer to login, logout and a message being sent.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
