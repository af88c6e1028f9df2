/*
 * Coordinates camera, recording and playback for one screen. execute runs optional steps in a
 * fixed order (open camera, prepare/start/stop recorder, release or switch camera,
 * prepare/start/stop/reset/release player) for whichever flags are true. A prepare step waits for
 * the preview surface: without a holder the path is parked on CameraPreview, and onSurfaceReady
 * replays the prepare once the surface exists. TimerHandler reports elapsed seconds while
 * recording or playing, and it and the media callbacks reach the single RecordPlayListener as Type
 * events. After release the controllers are null, so execute steps that use them with !! throw
 * NullPointerException.
 */
package com.caltezo.kyc.business.level3.video

import android.app.Activity
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler
import android.os.Message
import android.util.Log
import com.caltezo.core.ktx.showToastRes
import com.caltezo.kyc.R
import java.lang.ref.WeakReference

/**
 * @Description :  视频录制和播放的逻辑处理
 */
class VideoRecordAndPlayService(private val activity: Activity, private val cameraPreview: CameraPreview) :
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
    MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener,
    CameraPreview.SurfaceCreateListener {

    private val tag = "VideoRecordAndPlayService"

    private var recordController: MediaRecorderManager? = MediaRecorderManager()

    private var playController: VideoPlayerManager? = VideoPlayerManager()

    //定时操作
    private var timerHandler: TimerHandler? = TimerHandler(WeakReference(this))

    private var listener: RecordPlayListener? = null


    init {
        // Registers as the preview's surface listener so parked prepare requests come back to
        // onSurfaceReady.
        cameraPreview.onSurfaceCreateListener = this
    }

    /**
     * null detaches the callbacks from both controllers; any other value routes recorder and
     * player callbacks to this service, which forwards them. It uses !!, so it must not be called
     * after release.
     */
    fun setListener(recordPlayListener: RecordPlayListener?) {
        this.listener = recordPlayListener
        if (recordPlayListener == null) {
            recordController!!.setListeners()
            playController!!.setListeners()

        } else {
            recordController!!.setListeners(this, this)
            playController!!.setListeners(this, this, this, this)
        }
    }

    /**
     * 一些基本操作，为true的boolean对应的操作会依次执行，index只用于日志
     */
    fun execute(
        index: Int = -1
        , filePath: String? = null
        , openCamera: Boolean = false
        , prepareMR: Boolean = false
        , startMR: Boolean = false
        , stopMR: Boolean = false
        , releaseCamera: Boolean = false
        , changeCamera: Boolean = false
        , prepareMP: Boolean = false
        , startMP: Boolean = false
        , stopMP: Boolean = false
        , resetMP: Boolean = false
        , releaseMP: Boolean = false
    ) {
        Log.e(
            tag,
            "index:${index}" +
                    "filePath:${filePath}" +
                    ",openCamera:${openCamera}" +
                    ",prepareMR:${prepareMR}" +
                    ",startMR:${startMR}" +
                    ",stopMR:${stopMR}" +
                    ",releaseCamera:${releaseCamera}" +
                    ",changeCamera:${changeCamera}" +
                    ",prepareMP:${prepareMP}" +
                    ",startMP:${startMP}" +
                    ",stopMP:${stopMP}" +
                    ",resetMP:${resetMP}" +
                    ",releaseMP:${releaseMP}"
        )
        // Reopens the previously used camera when its id is known, otherwise CameraManager chooses
        // one. On failure a toast is shown and the activity is finished, but later flagged steps
        // in this same call still run.
        if (openCamera) {
            val cameraWrapper = if (cameraPreview.mCameraId != null)
                CameraManager.openCameraById(cameraPreview.mCameraId!!)
            else
                CameraManager.openCamera()

            if (cameraWrapper == null) {
                R.string.kyc_video_camera_init_fail.showToastRes()
                activity.finish()
            } else {
                CameraManager.setCameraDisplayOrientation(
                    activity,
                    cameraWrapper.cameraId,
                    cameraWrapper.camera
                )
                cameraPreview.mCameraId = cameraWrapper.cameraId
                // Assigning through the setter releases any earlier camera and starts preview on
                // the current holder.
                cameraPreview.mCamera = cameraWrapper.camera
            }
        }
        if (prepareMR) {
            // With no surface yet, the path is only stored and prepared later from onSurfaceReady;
            // otherwise filePath must be non-null.
            if (cameraPreview.mSurfaceHolder == null) {
                cameraPreview.recorderFilePath = filePath
            } else {
                cameraPreview.recorderFilePath = null
                recordController!!.prepare(
                    cameraPreview,
                    filePath!!,
                    activity.windowManager.defaultDisplay.rotation
                )
            }
        }
        if (startMR) {
            recordController!!.start()
            // The timer starts only after the recorder started without throwing, and its first
            // tick reports 0 seconds.
            timerHandler?.start(Type.MR_TIME)
        }

        if (stopMR) {
            val recorder = recordController!!
            // The timer stops before the recorder so no further ticks are reported; an exception
            // from stopping the recorder is printed, not rethrown.
            timerHandler?.stop()
            try {
                recorder.stop(cameraPreview)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (releaseCamera) {
            try {
                cameraPreview.mCamera?.stopPreview()
                cameraPreview.mCamera?.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The field is cleared even when stopping or releasing threw.
            cameraPreview.mCamera = null
        }
        if (changeCamera) {
            // Needs a camera id from an earlier open, or !! throws. Because releaseCamera runs
            // before this step, passing both flags frees the old camera before the opposite one is
            // opened.
            val cameraWrapper = CameraManager.openOppositeCamera(cameraPreview.mCameraId!!)
            if (cameraWrapper == null) {
                R.string.kyc_video_camera_init_fail.showToastRes()
                activity.finish()
            } else {
                CameraManager.setCameraDisplayOrientation(
                    activity,
                    cameraWrapper.cameraId,
                    cameraWrapper.camera
                )
                cameraPreview.mCameraId = cameraWrapper.cameraId
                cameraPreview.mCamera = cameraWrapper.camera
            }
        }
        if (prepareMP) {
            if (cameraPreview.mSurfaceHolder == null) {
                cameraPreview.playerFilePath = filePath
            } else {
                cameraPreview.playerFilePath = null
                // Prepares playback of filePath on the preview's surface; filePath must be
                // non-null here.
                playController!!.prepare(filePath!!, cameraPreview)
            }
        }
        if (startMP) {
            playController!!.start()
            // Ticks as MP_TIME so the listener can tell playback time from recording time.
            timerHandler?.start(Type.MP_TIME)
        }
        if (stopMP) {
            val player = playController!!
            try {
                player.stop()
                // The timer stops only when player.stop returned without throwing.
                timerHandler?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (resetMP) {
            try {
                playController!!.reset()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (releaseMP) {
            // Unlike resetMP, this step has no try, so an exception from reset or release reaches
            // the caller.
            playController!!.reset()
            playController!!.release()
        }
    }


    /**
     * Stops the recorder, then stops and releases the player, then drops queued timer messages.
     * The service should not be used afterwards, because the controllers and the timer are null.
     */
    fun release() {
        try {
            recordController?.stop(cameraPreview)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            recordController = null
            playController?.stop()
            playController?.release()
            playController = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Dropping queued messages ensures notifyLoopTime is not called after release.
        timerHandler?.removeCallbacksAndMessages(null)
        timerHandler = null
    }

    /**
     * 通知到外界
     */
    fun notifyLoopTime(type: Type, loopTime: Int) {
        Log.e(tag, "looping time: ${loopTime}")
        listener?.onRecordPlayEvent(type, loopTime)
    }


    /**
     * Replays at most one parked prepare, and the recorder path wins when both are set. The path
     * is cleared first so the same request is not run twice.
     */
    override fun onSurfaceReady(recorderFilePath: String?, playerFilePath: String?) {
        when {
            recorderFilePath != null -> {
                cameraPreview.recorderFilePath = null
                execute(-1, recorderFilePath, prepareMR = true)
            }
            playerFilePath != null -> {
                cameraPreview.playerFilePath = null
                execute(-1, playerFilePath, prepareMP = true)
            }
        }
    }

    override fun onInfo(mediaRecorder: MediaRecorder?, what: Int, extra: Int) {
        Log.e(tag, "MediaRecorder onInfo:${what}--${extra}")
        listener?.onRecordPlayEvent(Type.MR_INFO, what, extra)
    }

    override fun onInfo(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e(tag, "MediaPlayer onInfo:${what}--${extra}")
        listener?.onRecordPlayEvent(Type.MP_INFO, what, extra)
        // false tells MediaPlayer that the info was not handled here.
        return false
    }

    //录制错误
    override fun onError(mediaRecorder: MediaRecorder?, what: Int, extra: Int) {
        Log.e(tag, "MediaRecorder onError:${what}--${extra}")
        listener?.onRecordPlayEvent(Type.MR_ERROR, what, extra)
    }

    //播放发生错误
    override fun onError(mediaPlayer: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e(tag, "MediaPlayer onError:${what}--${extra}")
        // The listener's return decides whether the error counts as handled. With no listener the
        // result is false, and MediaPlayer then goes on to call onCompletion.
        return listener?.onRecordPlayEvent(Type.MP_ERROR, what, extra) ?: false
    }

    //准备好播放
    override fun onPrepared(mediaPlayer: MediaPlayer?) {
        Log.e(tag, "MediaPlayer onPrepared ${mediaPlayer?.duration}")
        // Rewinds to the start so playback begins at 0 once started; the duration is passed to the
        // listener.
        mediaPlayer?.seekTo(0)
        listener?.onRecordPlayEvent(Type.MP_PREPARED, mediaPlayer?.duration)
    }

    //播放完成
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        Log.e(tag, "MediaPlayer onCompletion ${mediaPlayer?.duration}")
        // Playback has finished, so the seconds counter stops.
        timerHandler?.stop()
        listener?.onRecordPlayEvent(Type.MP_COMPLETION, mediaPlayer?.duration)
    }

    // 每秒通知一次计时
    class TimerHandler(private val serviceRef: WeakReference<VideoRecordAndPlayService>) :
        Handler() {
        //是否循环
        private var isLoop = false

        private var loopTime = 0

        private var type: Type? = null

        /**
         * Uses the Looper of the thread that created the service. Each message adds one to
         * loopTime, reports it, and schedules the next message 1000 ms later. type!! relies on
         * start having been called first.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (isLoop) {
                loopTime++
                serviceRef.get()?.notifyLoopTime(type!!, loopTime)
                sendEmptyMessageDelayed(0, 1000L)
            }
        }

        // 开始循环
        fun start(type: Type) {
            this.type = type
            isLoop = true
            // Starting from -1 makes the first, immediate message report 0, then 1 after a second,
            // 2 after two, and so on.
            loopTime = -1
            sendEmptyMessage(0)
        }

        // 结束循环
        fun stop() {
            isLoop = false
            // Clears the loop flag and removes queued messages, so no further tick is reported.
            loopTime = 0
            this.removeCallbacksAndMessages(null)
        }
    }

    /**
     * INFO and ERROR events carry what and extra; PREPARED and COMPLETION carry the duration; the
     * TIME types carry elapsed seconds.
     */
    enum class Type {

        MR_INFO,

        MR_ERROR,

        MP_PREPARED,

        MP_COMPLETION,

        MP_INFO,

        MP_ERROR,

        MR_TIME,

        MP_TIME
    }

    /**
     * The returned value is used only for MP_ERROR, where it becomes onError's result.
     */
    interface RecordPlayListener {
        //是否自己处理
        fun onRecordPlayEvent(type: Type, firstValue: Int? = null, secondValue: Int? = null): Boolean
    }
}
