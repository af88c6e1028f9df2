package com.caltezo.biz.util

import com.alibaba.fastjson.TypeReference
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object ApiUploader {

    /**
     * 上传文件
     * @param paramsMap 请求参数
     * @param typeReference 返回数据类型
     * @return 服务端返回的数据
     */
    fun <T> upload(actionUrl: String, paramsMap: HashMap<String, Any>, typeReference: TypeReference<T>, headers: HashMap<String, String>): Flowable<T> {
        // BUFFER holds every emitted value until requested. The upload runs on the Schedulers.io()
        // scheduler, and results arrive on the Android main thread.
        return Flowable.create(UploadSubscriber<T>(paramsMap, headers, actionUrl, typeReference), BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
