/*
 * Wraps an Alibaba Cloud OSS client in a process-wide singleton that uploads a local file to a
 * bucket under an object key. Callers call getInstance, then init with an endpoint, a bucket and
 * STS credentials, then upload; calling upload before init throws on the null client. Two adapter
 * classes forward the SDK's progress and completion callbacks to an UploadListener. The client and
 * bucket are shared state, so a later init replaces them for every caller.
 */
package com.caltezo.kyc.common

import android.content.Context
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult

class OssUploader private constructor() {
    private var oss: OSS? = null
    private var bucketName: String? = null
    private var uploadTask: OSSAsyncTask<*>? = null

    fun init(
            context: Context,
            endpoint: String,
            bucketName: String,
            accessKeyId: String,
            accessKeySecret: String,
            token: String
    ): OssUploader {
        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, token)
        oss = OSSClient(context, endpoint, credentialProvider)
        this.bucketName = bucketName
        // Returns the holder's singleton, the only instance the private constructor allows, so the
        // call can be chained.
        return UploaderHolder.uploader
    }

    interface UploadListener {
        fun onSuccess()
        fun onProgress(currentSize: Long, totalSize: Long)
        fun onFailure(msg: String?)
    }

    fun upload(objectKey: String, filePath: String, listener: UploadListener) {
        Log.d("name", objectKey + ":" + filePath)
        val put = PutObjectRequest(bucketName, objectKey, filePath)
        put.progressCallback = ProgressAdapter(listener)
        // Only the latest task handle is kept; a second upload overwrites it.
        uploadTask = oss!!.asyncPutObject(put, CompletedAdapter(listener))
    }

    private class ProgressAdapter(private val listener: UploadListener) : OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {
            listener.onProgress(currentSize, totalSize)
        }
    }

    private class CompletedAdapter(private val listener: UploadListener) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            listener.onSuccess()
            Log.d("PutObject", "UploadSuccess")
            Log.d("servercallback", result.serverCallbackReturnBody)
        }

        override fun onFailure(request: PutObjectRequest, clientException: ClientException?, serviceException: ServiceException?) {
            // 请求异常
            listener.onFailure(serviceException?.rawMessage)
            clientException?.printStackTrace()
            serviceException?.run {
                Log.e("ErrorCode", errorCode)
                Log.e("RequestId", requestId)
                Log.e("HostId", hostId)
                Log.e("RawMessage", rawMessage)
            }
        }
    }

    //持有单例
    private object UploaderHolder {
        /**
         * Created on first access of the holder object.
         */
        val uploader = OssUploader()
    }

    companion object {
        //获取单例
        fun getInstance(): OssUploader {
            return UploaderHolder.uploader
        }
    }
}
