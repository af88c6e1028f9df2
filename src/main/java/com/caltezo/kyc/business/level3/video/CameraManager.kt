/*
 * Opens a legacy android.hardware.Camera, trying the front camera first, and sets its preview
 * rotation to match the screen. Each open method returns either a CameraWrapper holding the id and
 * the instance, or null after logging the exception. The id is what later lets openOppositeCamera
 * and setCameraDisplayOrientation read that camera's CameraInfo. The caller owns every camera
 * opened here and is responsible for releasing it.
 */
package com.caltezo.kyc.business.level3.video

import android.app.Activity
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.view.Surface

object CameraManager {

// 摄像头管理工具方法

/**
 * 优先获取前置摄像头
 * 如果前置摄像头不存在 则获取后置摄像头
 */
fun openCamera(): CameraWrapper? {
    // Falls back to the back camera only when no front camera exists or opening the front one
    // threw; if both fail, the result is null.
    return openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
        ?: return openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
}

/**
 * 根据相机id获取摄像头实例
 *
 * @param cameraId 相机id
 */
fun openCameraById(cameraId: Int): CameraWrapper? {
    return try {
        val camera = Camera.open(cameraId)
        CameraWrapper(cameraId, camera)
    } catch (e: Exception) {
        Log.e("CameraManager", e.toString())
        null
    }
}

/**
 * 根据cameraInfo.facing 获取摄像头实例
 *
 * @param facing Camera.CameraInfo.CAMERA_FACING_FRONT ||
 *               Camera.CameraInfo.CAMERA_FACING_BACK
 */
fun openCameraByFacing(facing: Int): CameraWrapper? {
    try {
        // 当前系统中摄像头数量
        val cameraCount = Camera.getNumberOfCameras()
        val cameraInfo = Camera.CameraInfo()
        // Stops at the first id whose facing matches, so on a device with several cameras facing
        // the same way the lowest id wins.
        for (cameraId in 0 until cameraCount) {
            Camera.getCameraInfo(cameraId, cameraInfo)
            if (cameraInfo.facing == facing) {
                val camera = Camera.open(cameraId)
                return CameraWrapper(cameraId, camera)
            }
        }
    } catch (e: Exception) {
        Log.e("CameraManager", e.toString())
    }
    return null
}

/**
 * 根据当前摄像头id获取相反一侧的摄像头
 */
fun openOppositeCamera(cameraId: Int): CameraWrapper? {
    // Only reads info for cameraId, and leaves the camera already opened under that id untouched.
    // Unlike the open methods, an exception from getCameraInfo here is not caught.
    val cameraInfo = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, cameraInfo)
    return when (cameraInfo.facing) {
        Camera.CameraInfo.CAMERA_FACING_FRONT ->
            openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
        Camera.CameraInfo.CAMERA_FACING_BACK ->
            openCameraByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
        else -> null
    }
}

/**
 * 调试camera显示的方向
 *
 * @param activity app基类
 * @param cameraId 当前camera id
 */
fun setCameraDisplayOrientation(activity: Activity, cameraId: Int, camera: Camera) {
    val info = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, info)
    val rotation = activity.windowManager.defaultDisplay.rotation
    var degrees = 0
    when (rotation) {
        Surface.ROTATION_0 -> degrees = 0
        Surface.ROTATION_90 -> degrees = 90
        Surface.ROTATION_180 -> degrees = 180
        Surface.ROTATION_270 -> degrees = 270
    }

    // Example: a front camera with orientation 270 and screen rotation 0 gives (360 - 270 % 360) %
    // 360 = 90. A back camera with orientation 90 and rotation 90 gives (90 - 90 + 360) % 360 = 0.
    val result: Int = if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        val frontRotation = (360 - (info.orientation + degrees) % 360) % 360
        // On Build.MODEL "MI 5" the front result is turned a further 180 degrees, so 90 becomes
        // 270.
        if (Build.MODEL == "MI 5") {
            (frontRotation + 180) % 360
        } else
            frontRotation
    } else {
        (info.orientation - degrees + 360) % 360
    }
    camera.setDisplayOrientation(result)
}
}
