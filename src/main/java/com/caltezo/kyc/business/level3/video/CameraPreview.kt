/*
 * Hosts a SurfaceView used for both camera preview and video playback, and keeps the current
 * Camera in step with the surface's lifecycle. Assigning mCamera releases the camera held before
 * and starts preview on the stored holder. surfaceChanged restarts preview on the new holder, and
 * surfaceDestroyed stops preview and clears mCamera, which releases it through the setter.
 * recorderFilePath and playerFilePath hold requests made before the surface exists, and
 * surfaceCreated hands them to onSurfaceCreateListener so that work can resume once a holder is
 * available.
 */
package com.caltezo.kyc.business.level3.video

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout

/**
 * @Description : 拍摄视频和播放
 */
class CameraPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr), SurfaceHolder.Callback {

    private val tag = "CameraPreview"

    //预览播放的view
    var mSurfaceView: SurfaceView
        private set

    //操作surface显示的
    var mSurfaceHolder: SurfaceHolder? = null
        private set

    //打开的cameraId
    var mCameraId: Int? = null

    //打开的camera对象
    var mCamera: Camera? = null
        set(value) {
            // Assigning the same camera again does nothing. Any different value, including null,
            // first releases the camera held before.
            if (field != value) {
                field?.release()
                field = value
                value?.let {
                    requestLayout()

                    try {
                        // Exceptions from either call are only logged, so the camera stays
                        // assigned even when preview fails to start.
                        it.setPreviewDisplay(mSurfaceHolder)
                        it.startPreview()

                    } catch (e: Exception) {
                        Log.e(tag, e.toString())
                    }
                }
            }
        }

    //录制视频待应用地址
    var recorderFilePath: String? = null


    //播放视频待应用地址
    var playerFilePath: String? = null

    //外界监听surface实例化好之后
    var onSurfaceCreateListener: SurfaceCreateListener? = null

    init {
        mSurfaceView = SurfaceView(context)
        addView(mSurfaceView)
        mSurfaceView.holder.apply {
            addCallback(this@CameraPreview)
            setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
    }


    override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // Tests the stored holder, not the one passed in, so nothing happens until surfaceCreated
        // has stored a holder.
        if (this.mSurfaceHolder?.surface == null) {
            return
        }
        this.mSurfaceHolder = surfaceHolder

        try {
            // Preview is stopped before the display is set again; an exception here, for example
            // when preview was not running, is ignored.
            mCamera?.stopPreview()

        } catch (e: Exception) {
            //这个异常这里是可以忽略不用管的
        }
        try {
            mCamera?.setPreviewDisplay(this.mSurfaceHolder)
            mCamera?.startPreview()

        } catch (e: Exception) {
            Log.e(tag, e.toString())
        }
    }

    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
        mCamera?.stopPreview()
        // Going through the setter also releases the camera, so the next preview needs a newly
        // opened camera.
        mCamera = null
        this.mSurfaceHolder = null
    }

    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
        this.mSurfaceHolder = surfaceHolder
        // Passes any parked paths to the listener, which clears them and runs the deferred
        // prepare.
        onSurfaceCreateListener?.onSurfaceReady(recorderFilePath, playerFilePath)

    }


    interface SurfaceCreateListener {
        fun onSurfaceReady(recorderFilePath: String?, playerFilePath: String?)
    }
}
