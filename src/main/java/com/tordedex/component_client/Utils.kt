package com.tordedex.component_client

import android.content.Context

import com.tordedex.financial.util.VersionUtil

/**
 * Checks the component managers run before each call: the installed component service must match
 * this client's version, and the engine's binder must be connected. Both fail until an engine sets
 * context and engineBinder.
 */
internal object Utils {
    private const val SERVICE_PACKAGE = "com.tordedex.component.service"

    var context: Context? = null
    var engineBinder: IComponentEngineBinder? = null

    fun isVersionCompatible(): Boolean {
        val appContext = context ?: return false
        val serviceVersion = VersionUtil.getVersionNameByPackageName(appContext, SERVICE_PACKAGE) ?: return false
        return VersionUtil.isVersionCompatible(BuildConfig.COMPONENT_CLIENT_VERSION, serviceVersion)
    }

    fun verifyBinderStatus(): Boolean = engineBinder != null
}
