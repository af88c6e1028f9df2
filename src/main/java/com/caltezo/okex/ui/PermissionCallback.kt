/*
 * Adapts DeviceUtils permission checks to EasyPermissions, showing the device-id rationale string
 * and using request code 5 when asking.
 */
package com.caltezo.okex.ui

import android.app.Activity
import android.content.Context

import com.caltezo.okex.R
import com.caltezo.utils.DeviceUtils

import pub.devrel.easypermissions.EasyPermissions

class PermissionCallback : DeviceUtils.PermissionListener {
    override fun requestPermissions(activity: Activity, vararg perms: String) {
        EasyPermissions.requestPermissions(activity, activity.getString(R.string.device_id_permission_des), 5, *perms)
    }

    override fun hasPermissions(context: Context, vararg perms: String): Boolean {
        return EasyPermissions.hasPermissions(context, *perms)
    }
}
