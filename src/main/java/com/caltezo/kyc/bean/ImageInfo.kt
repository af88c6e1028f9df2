/*
 * Holds an uploaded image's id, type and path, plus ID card text fields.
 */
package com.caltezo.kyc.bean

//ocr识别结果项
class ImageInfo {
    // 图片id
    var imageId: Long = 0
    // 图片类型
    var imageType: Int = -1
    // 图片存储路径
    var imagePath: String = ""

    // 姓名
    var idcardName: String? = ""
    // 身份证号码
    var idcardNumber: String? = ""
    // 发证单位
    var idcardIssue: String? = ""
    // 到期日
    var idcardExpireDate: String? = ""

    /**
     * Copies only id, type and path; the ID card fields keep their current values.
     */
    fun copy(source: ImageInfo) {
        this.imageType = source.imageType
        this.imagePath = source.imagePath
        this.imageId = source.imageId
    }
}
