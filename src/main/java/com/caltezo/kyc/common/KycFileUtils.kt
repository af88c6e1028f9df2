/*
 * Small file helpers for the KYC screens: a nationality check that depends on the active module
 * name, plus path building, existence, size and deletion for cache files.
 */
package com.caltezo.kyc.common

import android.os.Environment
import com.caltezo.kyc.constants.KycModuleName
import com.caltezo.kyc.settings.KycAppModule
import java.io.File

object KycFileUtils {

fun isChineseNationality(nationalityId: String): Boolean {
    // Only okex_kyc can return true, and only for CN.
    return when (KycModuleName.name) {
        "intl_kyc" -> false
        "okex_kyc" -> nationalityId == "CN"
        "us_kyc" -> false
        else -> false
    }
}

/**
 * 获取缓存路径
 */
fun getCachePath(fileName: String): String {
    return try {
        // A null externalCacheDir makes !! throw, so the catch falls back to the external storage
        // root.
        KycAppModule.app.externalCacheDir!!.absolutePath + "/" + fileName
    } catch (e: Exception) {
        Environment.getExternalStorageDirectory().absolutePath + "/" + fileName
    }
}

/**
 * 检查文件是否存在
 */
fun fileExists(filePath: String): Boolean {
    return File(filePath).exists()
}

/**
 * 获取文件大小（MB）
 */
fun getFileSizeMb(filePath: String): Float {
    val file = File(filePath)
    // 2097152 bytes gives 2.0.
    return file.length() / (1024f * 1024f)
}

/**
 * 删除文件
 */
fun deleteFile(filePath: String): Unit {
    val file = File(filePath)
    if (file.exists()) {
        file.delete()
    }
}
}
