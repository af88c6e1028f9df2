/*
 * Pairs an open Camera with its id, which is needed for later CameraInfo lookups.
 */
package com.caltezo.kyc.business.level3.video

import android.hardware.Camera

data class CameraWrapper(val cameraId: Int,
                         val camera: Camera) {
    override fun toString(): String = "MyCamera(cameraId=$cameraId, camera=$camera)"
}
