/*
 * Reads an installed package's version code and version name through PackageManager, and decides
 * whether a client and a service version string are compatible by comparing only their first two
 * numeric fields.
 */
package com.tordedex.financial.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/**
 * 版本工具类
 */
object VersionUtil {

    /**
     * 获取APP版本号
     */
    fun getVersionCode(context: Context, packageName: String? = null): Long {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(packageName?:context.packageName, 0)
            // longVersionCode exists from API 28 (P); older releases fall back to the int
            // versionCode, widened to Long.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // -1 is returned for any caught failure, including an unknown package name.
        return -1
    }

    /**
     * 获取当前APP版本名
     */
    fun getVersionNameByPackageName(context: Context, packageName: String? = null): String? {
        var versionName: String? = null
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(packageName?:context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * 判断版本兼容性
     *
     * @param clientVersion 调用方版本号，格式为主.子.迭代版本（例如1.15.0）
     * @param serviceVersion 被调用方版本号，格式为主.子.迭代版本（例如1.15.0）
     * @return true 表示兼容，false 表示不兼容
     *
     * 版本规则：
     * 1. 主版本号不一致则不兼容；
     * 2. 主版本号一致且子版本号不一致：子版本号大的兼容子版本号小的（向后兼容）；
     * 3. 子版本号大于服务端则不兼容；
     * 4. 迭代版本号仅用于区分功能，迭代版本号不一致不影响兼容性。
     */
    fun isVersionCompatible(clientVersion: String, serviceVersion: String): Boolean {
        // A string that cannot be parsed makes the result false. Example: client 1.15.0 with
        // service 1.16.3 gives true; client 1.16.0 with service 1.15.9 gives false on minor; 2.0
        // against 1.9 gives false on major.
        val clientParts = parseVersion(clientVersion) ?: return false
        val serviceParts = parseVersion(serviceVersion) ?: return false

        // 规则1：主版本号必须一致
        if (clientParts.first != serviceParts.first) return false

        // 规则2：主版本号一致时，子版本号服务端必须大于等于客户端（向后兼容）
        if (clientParts.second > serviceParts.second) return false

        // 规则3：子版本号一致时迭代版本号不影响兼容性
        return true
    }

    private fun parseVersion(version: String): Pair<Int, Int>? {
        /**
         * 提取字符串中的第一个数字
         */
        fun String.extractFirstNumber(): Int? {
            val regex = "\\d+".toRegex()
            val match = regex.find(this)
            return match?.value?.toIntOrNull()
        }

        // Example: "v1.15.0-beta" splits into "v1", "15" and "0-beta", which yields (1, 15). "1"
        // has only one part and yields null. A field whose digits overflow Int also yields null,
        // through toIntOrNull.
        val parts = version.split(".")
        if (parts.size < 2) return null
        val major = parts[0].extractFirstNumber() ?: return null
        val minor = parts[1].extractFirstNumber() ?: return null
        return Pair(major, minor)
    }

}
