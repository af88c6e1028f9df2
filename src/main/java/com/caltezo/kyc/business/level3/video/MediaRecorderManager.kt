/*
 * Records camera video with audio to an MPEG-4 file, using the camera held by a CameraPreview.
 * prepare builds a fresh MediaRecorder, unlocks the preview's camera for it and configures it.
 * setListeners only reaches that recorder, so it has to be called after prepare. start begins
 * recording, and stop ends it, releases the recorder and locks the camera back for the app.
 * mediaRecorder and filePath live only between prepare and stop.
 */
package com.caltezo.kyc.business.level3.video

import android.hardware.Camera
import android.media.MediaRecorder
import android.os.Build
import android.util.Log
import java.io.IOException

/**
 * 录像相关
 */
class MediaRecorderManager{
    private val logTag = "MediaRecorderManager"

    private var mediaRecorder: MediaRecorder? = null

    private var filePath: String? = null

    /**
     * 设置监听
     *
     * @param onInfoListener
     * @param onErrorListener
     */
    fun setListeners(onInfoListener: MediaRecorder.OnInfoListener? = null,
                     onErrorListener: MediaRecorder.OnErrorListener? = null) {
        mediaRecorder?.let {
            it.setOnInfoListener(onInfoListener)
            it.setOnErrorListener(onErrorListener)
        }
    }

    fun prepare(mPreview: CameraPreview,
                filePath: String,
                screenOrientation: Int): Boolean {
        var result = false
        mediaRecorder = MediaRecorder()
        this.filePath = filePath
        // The camera must be unlocked before setCamera so that MediaRecorder can drive it; stop
        // locks it again.
        mPreview.mCamera?.unlock()
        mediaRecorder?.let {
            it.setCamera(mPreview.mCamera)
            // Step 2: Set sources
            it.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            it.setVideoSource(MediaRecorder.VideoSource.CAMERA)

            // Step 3: Set output format and encoding
            it.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            it.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            // Step 4: Set output file
            it.setOutputFile(filePath)
            // The size is fixed at 640x480, with a bitrate of 320 * 1024 = 327,680 bits per
            // second, whatever the camera supports.
            it.setVideoSize(640, 480)
            // 高清还是标清

            it.setVideoEncodingBitRate(320 * 1024)
            // Step 5: Set the preview output
            it.setPreviewDisplay(mPreview.mSurfaceHolder!!.surface)

            val info = Camera.CameraInfo()
            // Requires mCameraId and mSurfaceHolder to be non-null; either being null throws a
            // NullPointerException out of prepare.
            Camera.getCameraInfo(mPreview.mCameraId!!, info)
            val rotation = screenOrientation
            // 根据屏幕方向(0~3)和摄像头朝向计算录像方向
            val videoOrientation: Int = when (info.facing) {
                // screenOrientation is one of 0..3. For example, the back camera at 0 gives a hint
                // of 90, and the front camera at 1 gives 180, which becomes 0 on "MI 5".
                Camera.CameraInfo.CAMERA_FACING_BACK -> when (rotation) {
                    0 -> 90
                    1 -> 0
                    2 -> 270
                    3 -> 180
                    else -> 0
                }
                Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                    val degrees = when (rotation) {
                        0 -> 270
                        1 -> 180
                        2 -> 90
                        3 -> 0
                        else -> 0
                    }
                    if (Build.MODEL == "MI 5") {
                        (degrees + 180) % 360
                    } else
                        degrees
                }
                else -> 0
            }

            // The hint only tags the file so that players rotate it on playback; the recorded
            // frames themselves are not rotated.
            it.setOrientationHint(videoOrientation)
            // Step 6: Prepare configured MediaRecorder
            try {
                it.prepare()
                result = true
            } catch (e: IllegalStateException) {
                Log.d(logTag, "IllegalStateException preparing MediaRecorder: " + e.message)
                // reset returns the recorder to its initial state, and prepare then returns false.
                it.reset()
            } catch (e: IOException) {
                Log.d(logTag, "IOException preparing MediaRecorder: " + e.message)
                it.reset()
            }

        }

        return result
    }

    fun start() {
        mediaRecorder?.start()
    }

    fun stop(cameraPreview: CameraPreview) {
        mediaRecorder?.let {
            // The error listener is cleared first, so errors raised while stopping are not
            // delivered to the caller.
            it.setOnErrorListener(null)
            it.setPreviewDisplay(null)

            // stop recording
            try {
                // stop throws a RuntimeException when no valid data was recorded, for example when
                // it is called right after start. The exception is logged, and the finally block
                // still cleans up.
                it.stop()
            } catch (e: Exception) {
                Log.e(logTag, e.toString())
            } finally {
                // 重置状态 之后才能再次使用
                it.reset()
                it.release()
                // Locking hands the camera back to this app, so the preview can keep using it.
                cameraPreview.mCamera?.lock()
                filePath = null
                // Clearing the field makes later start, stop and setListeners calls no-ops until
                // the next prepare.
                mediaRecorder = null
            }
        }
    }
}
