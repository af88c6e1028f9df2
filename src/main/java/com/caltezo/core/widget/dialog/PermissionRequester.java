/*
 * Requests Android runtime permissions through EasyPermissions and reports the outcome to a
 * PermissionCallback. A request starts with requestPermissions, either by one of the fixed codes
 * or with a caller's own array. Only permissions not yet held are asked for, and if none are
 * missing onGranted fires at once. The system's answer is meant to be passed on to
 * onPermissionsGranted or onPermissionsDenied, which both report to the callback stored by the
 * most recent request. On denial, the app settings dialog is shown when some denied permission was
 * permanently refused.
 */
package com.caltezo.core.widget.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.caltezo.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description: 快捷请求权限
 */

public class PermissionRequester {
    /**
     * Overwritten by every request, so with two requests in flight both results reach the later
     * request's callback.
     */
    public PermissionCallback callback;
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private String[] storageAndCameraPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    private String[] cameraPermissions = {
            Manifest.permission.CAMERA,
    };
    private String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };

    /**
     * 请求相应code常见权限
     *
     * @param activity
     * @param requestCode
     */
    public void requestPermissions(Activity activity, int requestCode, PermissionCallback permissionCallback) {
        // Code 1 maps to storage, 2 to camera plus storage, and 3 to camera; any other code
        // requests nothing and never calls the callback.
        switch (requestCode) {
            case 1:
                // The hint is passed to EasyPermissions as the rationale text for the request.
                requestPermissions(activity, storagePermissions,
                        buildDeniedMessage(activity,
                                Arrays.asList(storagePermissions)),
                        requestCode,
                        permissionCallback);
                break;
            case 2:
                requestPermissions(activity,
                        storageAndCameraPermissions,
                        buildDeniedMessage(activity,
                                Arrays.asList(storageAndCameraPermissions)),
                        requestCode,
                        permissionCallback);
                break;
            case 3:
                requestPermissions(activity, cameraPermissions,
                        buildDeniedMessage(activity,
                                Arrays.asList(cameraPermissions)),
                        requestCode,
                        permissionCallback);
                break;
        }
    }

    /**
     * 请求传入的权限
     *
     * @param activity
     * @param permissions          权限数组
     * @param permissionDeniedHint 未通过的提示语
     * @param requestCode
     * @param permissionCallback
     */
    public void requestPermissions(Activity activity, String[] permissions, String permissionDeniedHint, int requestCode, PermissionCallback permissionCallback) {
        // Stored before the check so the later result methods can reach it, even when nothing
        // needs to be requested.
        this.callback = permissionCallback;
        List<String> permissionsForRequest = new ArrayList<>();
        //获取被拒绝的权限，对其进行请求
        for (String permission : permissions) {
            if (!EasyPermissions.hasPermissions(activity, permission)) {//没有该权限
                permissionsForRequest.add(permission);
            }
        }
        if (permissionsForRequest.size() > 0) {//有权限没有通过，需要申请
            EasyPermissions.requestPermissions(activity, permissionDeniedHint, requestCode,
                    permissionsForRequest.toArray(new String[permissionsForRequest.size()]));
            // The user's answer arrives later: a grant reaches onGranted through
            // onPermissionsGranted, a refusal reaches onDenied through onPermissionsDenied.
        } else {//全部都通过了，可执行下一步操作
            // Runs synchronously inside this call when everything is already granted.
            if (permissionCallback != null) permissionCallback.onGranted();
        }
    }

    public void onPermissionsDenied(Activity activity, int requestCode, List<String> list) {
        // The callback is told first; the settings dialog follows, and every code takes the same
        // path.
        if (callback != null) callback.onDenied(list);
        switch (requestCode) {
            case 1:
                showSettingsDialog(activity, requestCode, list);
                break;
            case 2:
                showSettingsDialog(activity, requestCode, list);
                break;
            case 3:
                showSettingsDialog(activity, requestCode, list);
                break;
            case 4:
                showSettingsDialog(activity, requestCode, list);
                break;
            default:
                showSettingsDialog(activity, requestCode, list);
                break;
        }
    }

    /**
     * The granted list and the code do not change the outcome; any code just calls onGranted.
     */
    public void onPermissionsGranted(Activity activity, int requestCode, List<String> list) {
        if (callback != null) {
            switch (requestCode) {
                case 1:
                    callback.onGranted();
                    break;
                case 2:
                    callback.onGranted();
                    break;
                case 3:
                    callback.onGranted();
                    break;
                case 4:
                    callback.onGranted();
                    break;
                default:
                    callback.onGranted();
                    break;
            }
        }
    }

    private void showSettingsDialog(Activity activity, int permissionCode, List<String> deniedList) {
        // Nothing is shown when the denial can still be asked again.
        if (EasyPermissions.somePermissionPermanentlyDenied(activity, deniedList)) {
            new AppSettingsDialog.Builder(activity).build().show();
        }
    }

    @NonNull
    private String buildDeniedMessage(Context context, List<String> perms) {
        // Builds one label per permission kind, each followed by the comma string, in the order
        // the list gives them.
        StringBuffer permissionDenied = new StringBuffer();
        for (int i = 0; i < perms.size(); i++) {
            String value = perms.get(i);
            switch (value) {
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    // Both storage permissions share one label, so for camera, write and read the
                    // result is camera, then storage, and the read entry is skipped. Camera, phone
                    // and record labels have no such check and repeat if their permission repeats.
                    if (!permissionDenied.toString().contains(context.getString(R.string.permission_storage))) {
                        permissionDenied.append(context.getString(R.string.permission_storage) + context.getString(R.string.comma));
                    }
                    break;
                case Manifest.permission.CAMERA:
                    permissionDenied.append(context.getString(R.string.permission_camera) + context.getString(R.string.comma));
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    permissionDenied.append(context.getString(R.string.permission_phone) + context.getString(R.string.comma));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    permissionDenied.append(context.getString(R.string.permission_record) + context.getString(R.string.comma));
                    break;
                // Permissions without a label, such as ACCESS_WIFI_STATE, add nothing to the
                // message.
                default:
                    break;
            }
        }

        // Every entry ends with a comma; the last one is dropped.
        return context.getString(R.string.no_permission_des, permissionDenied.toString().substring(0, permissionDenied.toString().length() - 1));
    }

    /**
     * 权限回调
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied(List<String> perms);
    }
}
