/*
 * Both methods pass the same activity, request code and callback to requestPermissions, unchanged,
 * so either name behaves the same.
 */
package com.caltezo.core.widget.dialog;

import android.app.Activity;

/**
 * PermissionRequester under the name and verbs that the screens use.
 */
public class PermissionHelper extends PermissionRequester {
    public void request(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        requestPermissions(activity, requestCode, permissionCallback);
    }

    public void requestPermission(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        requestPermissions(activity, requestCode, permissionCallback);
    }
}
