/*
 * Builds a multipart POST from a map of parameters and headers when a subscriber arrives, sends it
 * asynchronously through the shared HTTP client, and turns the reply into a single Flowable item.
 * The JSON body is parsed with the given type reference, and then the stream completes. An
 * exception thrown while building the request or parsing the reply is passed to the emitter as an
 * error.
 */
package com.caltezo.biz.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.TypeReference
import com.caltezo.biz.common.UserAgent
import com.caltezo.requests.ServiceManager
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class UploadSubscriber<T> (private val paramsMap: HashMap<String, Any>, private val headers: HashMap<String, String>, private val actionUrl: String, private val typeReference: TypeReference<T>)
    : FlowableOnSubscribe<T> {

    override fun subscribe(emitter: FlowableEmitter<T>) {
        try {
            val builder = MultipartBody.Builder()
            builder.setType(MultipartBody.FORM)
            paramsMap.map {
                // A File value is attached as a binary part under its own file name; any other
                // value is sent as its toString() text, so the number 5 becomes the field "5".
                if (it.value !is File) {
                    builder.addFormDataPart(it.key, it.value.toString())
                } else {
                    val file = it.value as File
                    builder.addFormDataPart(it.key, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                }
            }
            val requestBody = builder.build()

            val reqBuilder = Request.Builder()
            headers.map { reqBuilder.addHeader(it.key, it.value) }
            reqBuilder.addHeader("User-Agent", UserAgent.get())

            val actionCall = ServiceManager.getClient().newCall(reqBuilder.url(actionUrl).post(requestBody).build())
            actionCall.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException?) {
                    e?.printStackTrace()
                    e?.let {
                        emitter.onError(e)
                    }
                }

                override fun onResponse(call: Call, response: Response?) {
                    try {
                        val json: String? = response?.body()?.string()
                        // If the parse result is null, the !! check throws, and the catch below
                        // turns that into onError.
                        emitter.onNext(JSON.parseObject(json, typeReference)!!)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        e.let { emitter.onError(e) }
                        e.printStackTrace()
                    }
                }
            })
        } catch (e: Exception) {
            e.let { emitter.onError(e) }
            e.printStackTrace()
        }
    }
}
