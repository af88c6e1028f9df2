/*
 * Plays a video file into a CameraPreview's surface, using one MediaPlayer created together with
 * the manager. Callers set the listeners, call prepare, and then start playback from the prepared
 * callback, because preparation is asynchronous. stop, reset and release move the player back
 * through its states. After release the field is null, and every call skips the player.
 */
package com.caltezo.kyc.business.level3.video

import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import java.io.IOException

class VideoPlayerManager {
    private val logTag = "VideoPlayerManager"

    private var mediaPlayer: MediaPlayer? = MediaPlayer()

    /**
     * 设置监听
     *
     * @param onPreparedListener 根据准备监听
     * @param onCompletionListener 根据完成监听
     * @param onInfoListener 根据信息监听
     * @param onErrorListener 根据错误监听
     */
    fun setListeners(onPreparedListener: MediaPlayer.OnPreparedListener? = null,
                     onCompletionListener: MediaPlayer.OnCompletionListener? = null,
                     onInfoListener: MediaPlayer.OnInfoListener? = null,
                     onErrorListener: MediaPlayer.OnErrorListener? = null) {

        mediaPlayer?.let {
            it.setOnPreparedListener(onPreparedListener)
            it.setOnCompletionListener(onCompletionListener)
            it.setOnInfoListener(onInfoListener)
            it.setOnErrorListener(onErrorListener)
        }
    }

    fun prepare(filePath: String,
                mPreview: CameraPreview): Boolean {
        // 调用preview方法 设置mediaPlayer的 dataSource surface
        // MediaPlayer State: Initialized
        mediaPlayer?.let {
            try {
                it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // setDataSource is valid only in the Idle state, so calling prepare a second time
                // needs reset first.
                it.setDataSource(filePath)
                Log.e(logTag, "mediaplayer prepare")
                // Without a surface holder, the audio plays but no video is shown.
                mPreview.mSurfaceHolder?.let { holder -> it.setDisplay(holder) }
                it.setScreenOnWhilePlaying(true)
                // 准备视频播放
                // MediaPlayer State: Prepared
                it.prepareAsync()
            } catch (e: IOException) {
                Log.e(logTag, e.toString())
                // reset returns the player to Idle so that prepare can be retried.
                it.reset()
                return false
            } catch (e: IllegalArgumentException) {
                Log.e(logTag, e.toString())
                it.reset()
                return false
            }
        }

        // true only means preparation has begun; success or failure arrives later through the
        // prepared or error listener.
        return true
    }

    fun start() {
        // MediaPlayer State: Started
        mediaPlayer?.start()
    }

    fun stop() {
        // MediaPlayer State: Stop
        mediaPlayer?.let {
            // Stops only while playing, and a paused or merely prepared player is left as it is.
            // To play again after stopping, call reset and then prepare.
            if (it.isPlaying) {
                try {
                    mediaPlayer?.stop()
                } catch (e: Exception) {
                    Log.e(logTag, e.toString())
                }
            }
        }
    }

    fun reset() {
        // 重置之后 需要重新调用 setDataSource
        // MediaPlayer State: Idle
        mediaPlayer?.reset()
    }

    fun release() {
        // 释放完毕之后不可以再执行其他操作
        // MediaPlayer State: End
        mediaPlayer?.release()
        // Nulling the field makes every later call a no-op, so a new manager is needed to play
        // again.
        mediaPlayer = null
    }
}
