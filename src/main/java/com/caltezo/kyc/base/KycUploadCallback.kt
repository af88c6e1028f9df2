/*
 * Drives the KYC image flow as an interface whose default methods do the work, while implementers
 * supply the four result callbacks. A picked image arrives through handleAlbumResult, is written
 * as a JPEG into the given cache directory and is handed to onImageCompressed. The caller then
 * passes that file to uploadImage or uploadOcrImage, which fetch temporary OSS credentials, upload
 * on an io thread, and report the upload to the server before delivering the returned ImageInfo to
 * onUploadSucceed. Every failure along the way ends in onUploadErr, whose code argument receives
 * the imageType rather than an error code.
 */
package com.caltezo.kyc.base

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.caltezo.core.ktx.showToastRes
import com.caltezo.core.net.http.BaseResp
import com.caltezo.core.net.http.HttpCallback
import com.caltezo.core.net.http.HttpException
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.core.widget.album.ImageLoadListener
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.kyc.R
import com.caltezo.kyc.bean.ImageInfo
import com.caltezo.kyc.bean.OSSSucceedReq
import com.caltezo.kyc.bean.OSSVerifyResp
import com.caltezo.kyc.net.KycApiService
import com.caltezo.requests.ServiceManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * des:kyc上传资源回调
 */
interface KycUploadCallback {
    /**
     * 只是压缩成功，未上传，只会发生在selectImage时
     */
    fun onImageCompressed(file: File)

    /**
     * 素材上传流程成功收尾结束
     */
    fun onUploadSucceed(info: ImageInfo)

    /**
     * 任何回调, 都可能fallback到这里
     */
    fun onUploadErr(code: Int, message: String = "")

    /**
     * Called by handleAlbumResult, after the err_kyc toast, when no JPEG file could be written for
     * the picked image.
     */
    fun onImageError()

    /**
     * 从相册选择图片，用于fragment中
     */
    fun selectImageFromFragment(fragment: Fragment) {
        AlbumHelper.pickImage(fragment)
    }

    /**
     * 从相册选择图片，用于activity中
     */
    fun selectImageFromActivity(activity: Activity) {
        AlbumHelper.pickImage(activity)
    }

    /**
     * 上传OCR专用图片
     */
    fun uploadOcrImage(file: File, imageType: Int, context: Context) {
        // The true flag lowers the size limit before recompression to 2 MB and reports success
        // through the OCR endpoint.
        fetchOssVerifyAndUpload(file, imageType, context, true)
    }

    /**
     * 上传普通图片
     */
    fun uploadImage(file: File, imageType: Int, context: Context) {
        // Normal uploads allow 5 MB before recompression and report success through
        // sendOSSSucceed.
        fetchOssVerifyAndUpload(file, imageType, context, false)
    }

    /**
     * First step of every upload: asks the server for STS credentials, endpoint, bucket, object
     * path and an id; only code 0 with non-null data continues to uploadToOss, while anything else
     * or a network failure goes to onUploadErr with the server message, exception message or an
     * empty string.
     */
    private fun fetchOssVerifyAndUpload(file: File, imageType: Int, context: Context, isOcr: Boolean) {
        ServiceManager.getService(KycApiService::class.java).getOSSVerify()
                .subscribe(object : HttpCallback<BaseResp<OSSVerifyResp>>(this) {
                    override fun onResponse(resp: BaseResp<OSSVerifyResp>?): Boolean {
                        if (resp?.code == 0 && resp.data != null) {
                            uploadToOss(resp.data!!, file, imageType, context, isOcr)
                        } else {
                            onUploadErr(imageType, resp?.msg ?: "")
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, e?.message ?: "")
                        return false
                    }
                })
    }

    /**
     * 超过大小限制时先压缩，再同步上传到OSS
     */
    private fun uploadToOss(resp: OSSVerifyResp, file: File, imageType: Int, context: Context, isOcr: Boolean) {
        Observable
                .create(ObservableOnSubscribe<String> {
                    // The limit is in bytes: 2 × 1024 × 1024 = 2,097,152 for OCR and 5,242,880
                    // otherwise, so a 3 MB file goes up unchanged as a normal image but is
                    // rewritten first as an OCR image.
                    val limit = (if (isOcr) 2 else 5) * 1024 * 1024
                    if (file.length() > limit) {
                        // Over the limit the file is decoded fully into memory and saved again by
                        // ImageUtils.saveBitmapToFile; the path that call returns, not the
                        // original, is what gets uploaded.
                        val bitmap = BitmapFactory.decodeFile(file.path)
                        it.onNext(ImageUtils.saveBitmapToFile(bitmap))
                    } else {
                        it.onNext(file.path)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { path ->
                    Observable.create(ObservableOnSubscribe<PutObjectResult> {
                        val putResult: PutObjectResult
                        // A new OSSClient is built for each upload from the temporary credentials,
                        // and putObject blocks until the upload finishes, which is why this runs
                        // on an io scheduler.
                        try {
                            //AccessKeyID，AccessKeySecret, STS返回的securityToken
                            val credentialProvider = OSSStsTokenCredentialProvider(resp.accessKeyId, resp.accessKeySecret, resp.securityToken)
                            //上下文，云存储空间的地域，认证信息
                            val oss = OSSClient(context, resp.endpoint, credentialProvider)
                            //bucket名称，上传后在OSS服务器上的对象名称，上传内容
                            val putRequest = PutObjectRequest(resp.bucketName, resp.path, path)
                            //同步上传：不指定文件访问类型
                            putResult = oss.putObject(putRequest)
                            it.onNext(putResult)
                        } catch (e: ClientException) {
                            e.printStackTrace()
                            it.onError(e)
                        } catch (e: ServiceException) {
                            e.printStackTrace()
                            // Service errors log the OSS request id, error code, host id and raw
                            // message, each under its own tag, before the error is passed on.
                            Log.e("RequestId", e.requestId)
                            Log.e("ErrorCode", e.errorCode)
                            Log.e("HostId", e.hostId)
                            Log.e("RawMessage", e.rawMessage)
                            it.onError(e)
                        } finally {
                            // On ClientException or ServiceException the error goes to the
                            // observer, which reports it through onUploadErr on the main thread.
                            it.onComplete()
                        }
                    })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<PutObjectResult> {
                    override fun onSubscribe(d: Disposable) {}
                    // Runs on the main thread; exceptions from the size check, from the rewrite
                    // and from the OSS upload all land here, reported with the throwable's message
                    // or an empty string.
                    override fun onError(e: Throwable) {
                        onUploadErr(imageType, e.message ?: "")
                    }

                    override fun onComplete() {}

                    // Each successful put triggers the server notification with the credential
                    // response's id and the name of the originally selected file, even when a
                    // rewritten copy was uploaded.
                    override fun onNext(t: PutObjectResult) {
                        if (isOcr) {
                            sendOcrSucceed(resp.id, imageType, file.name)
                        } else {
                            sendOssSucceed(resp.id, imageType, file.name)
                        }
                    }
                })
    }

    /**
     * 普通图片上传成功
     */
    private fun sendOssSucceed(id: Long, imageType: Int, path: String) {
        // Reports a finished normal upload; the server must answer with code 0 and data, otherwise
        // onUploadErr gets its message.
        val req = OSSSucceedReq(id, imageType, path)
        ServiceManager.getService(KycApiService::class.java).sendOSSSucceed(req)
                .subscribe(object : HttpCallback<BaseResp<ImageInfo>>(this) {
                    override fun onResponse(resp: BaseResp<ImageInfo>?): Boolean {
                        if (resp?.code == 0 && resp.data != null) {
                            // The returned ImageInfo gets the credential id and the caller's
                            // imageType written over it before delivery, so these two fields never
                            // depend on what the server sent back.
                            resp.data!!.imageId = id
                            resp.data!!.imageType = imageType
                            onUploadSucceed(resp.data!!)
                        } else {
                            onUploadErr(imageType, resp?.msg ?: "")
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, e?.message ?: "")
                        return false
                    }
                })
    }

    /**
     * ocr图片上传成功
     */
    private fun sendOcrSucceed(id: Long, imageType: Int, path: String) {
        val req = OSSSucceedReq(id, imageType, path)
        // Same handling as sendOssSucceed but through the OCR endpoint; the ImageInfo it delivers
        // has fields for the recognized ID card name, number, issuer and expiry date.
        ServiceManager.getService(KycApiService::class.java).sendOSSOCRSucceed(req)
                .subscribe(object : HttpCallback<BaseResp<ImageInfo>>(this) {
                    override fun onResponse(resp: BaseResp<ImageInfo>?): Boolean {
                        if (resp?.code == 0 && resp.data != null) {
                            resp.data!!.imageId = id
                            resp.data!!.imageType = imageType
                            onUploadSucceed(resp.data!!)
                        } else {
                            onUploadErr(imageType, resp?.msg ?: "")
                        }
                        return false
                    }

                    override fun onFail(e: HttpException?): Boolean {
                        onUploadErr(imageType, e?.message ?: "")
                        return false
                    }
                })
    }

    /**
     * 处理相册选图结果，放到onActivityResult中调用
     * @param cacheDir 压缩后图片的存放目录
     */
    fun handleAlbumResult(requestCode: Int, resultCode: Int, data: Intent?, cacheDir: File) {
        // The ImageLoadListener decides the outcome, and AlbumHelper may hand it a null bitmap.
        AlbumHelper.onActivityResult(requestCode, resultCode, data, object : ImageLoadListener {
            override fun onImageLoaded(imageUri: Uri?, bitmap: Bitmap?) {
                // Each result gets a fresh file in cacheDir, named by the current time in
                // milliseconds with a .jpg suffix.
                val file = File(cacheDir, "${System.currentTimeMillis()}.jpg")
                // The bitmap is written as JPEG at quality 80, and use closes the stream; a null
                // bitmap writes nothing.
                bitmap?.let { b -> FileOutputStream(file).use { out -> b.compress(Bitmap.CompressFormat.JPEG, 80, out) } }
                // File existence is the success test, so a null bitmap leads to the toast and
                // onImageError instead of onImageCompressed.
                if (file.exists()) {
                    onImageCompressed(file)
                } else {
                    R.string.err_kyc.showToastRes()
                    onImageError()
                }
            }
        })
    }
}
