/*
 * Binds to the separate financial service app, wraps the binder it returns, and hands out one
 * manager object per feature (card reader, pinpad, printer and so on). init checks the installed
 * service's version, stores the application context and listener, then binds; onServiceConnected
 * wraps the binder, registers a callback through which the service can force an unbind and rebind,
 * builds the managers and reports the outcome. The getters depend on that connection: each returns
 * null when VerifyUtil rejects the binder state, otherwise the cached manager or a fresh one.
 * context, iSDKBinder and initCallBack are shared state written by init and the connection, so
 * init must run first.
 */
package com.tordedex.financial.engine

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log

import com.tordedex.financial.aidl.engine.IClientCallback
import com.tordedex.financial.aidl.engine.IFinancialEngineBinder
import com.tordedex.financial.cardreader.CardReaderManager
import com.tordedex.financial.cardreader.ICardReaderManager
import com.tordedex.financial.ecr.EcrManager
import com.tordedex.financial.ecr.IEcrManager
import com.tordedex.financial.emv.EmvManager
import com.tordedex.financial.emv.IEmvManager
import com.tordedex.financial.general.GeneralManager
import com.tordedex.financial.general.IGeneralManager
import com.tordedex.financial.pinpad.IPinpadManager
import com.tordedex.financial.pinpad.PinpadManager
import com.tordedex.financial.printer.IPrinterManager
import com.tordedex.financial.printer.PrinterManager
import com.tordedex.financial.scanner.IScannerManager
import com.tordedex.financial.scanner.ScannerManager
import com.tordedex.financial.security.ISecurityManager
import com.tordedex.financial.security.SecurityManager
import com.tordedex.financial.util.VerifyUtil
import com.tordedex.financial.util.VersionUtil

object FinancialEngine : IFinancialEngine {
    const val TAG: String = "FinancialSdk"

    /**
     * Set only on a compatible init, and always to the application context; while it is null,
     * onServiceConnected ignores the binder.
     */
    var context : Context? = null
    /**
     * Null until the service connects; cleared again by unBindService and onServiceDisconnected.
     */
    var iSDKBinder : IFinancialEngineBinder? = null
    private var generalManager : IGeneralManager? = null
    private var pinpadManager : IPinpadManager? = null
    private var cardReaderManager : ICardReaderManager? = null
    private var securityManager : ISecurityManager? = null
    private var scannerManager : IScannerManager? = null
    private var printerManager : IPrinterManager? = null
    private var emvManager : IEmvManager? = null
    private var ecrManager : IEcrManager? = null
    /**
     * Replaced on every compatible init, so a service-requested rebind, which passes null, leaves
     * no listener to hear later results.
     */
    var initCallBack: InitListener? = null


    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(component: ComponentName, ibinder: IBinder) {
            // Nothing is set up if init never stored a context.
            context?.let {
                runCatching {
                    iSDKBinder = IFinancialEngineBinder.Stub.asInterface(ibinder)
                    // The service can ask the client to reconnect
                    iSDKBinder?.registerCallback(object : IClientCallback.Stub() {
                        // Runs in this process when the service asks; the old binding is dropped
                        // before init binds again with the stored context.
                        override fun reBindService() = run {
                            Log.d(TAG, "reBindService..")
                            unBindService()
                            init(context, null)
                        }
                    })
                    // Any exception escaping manager setup or callback registration sends control
                    // to onFailure instead of reporting success.
                    initFunctionManager()
                }.onSuccess {
                    // Reported only if callback registration and manager setup did not throw; on
                    // failure the service is unbound and reported as disconnected.
                    initCallBack?.onResult(0, "")
                }.onFailure {
                    // Unbinding also clears iSDKBinder, so the getters fail their binder check
                    // afterwards.
                    unBindService()
                    initCallBack?.onResult(-10001, "FinancialSdk disconnect.")
                }
            }
        }
        override fun onServiceDisconnected(componentName: ComponentName) {
            Log.e(TAG, "FinancialSdk disconnect.")
            // Cached managers are not cleared here; only the binder reference is dropped.
            iSDKBinder = null
            initCallBack?.onResult(-10001, "FinancialSdk disconnect.")
        }
    }

    /**
     * An exception inside the try block stops the remaining managers there from being built; those
     * fields stay null and the getters create them on demand. The ECR manager is built outside the
     * try, so its failure reaches runCatching in onServiceConnected.
     */
    private fun initFunctionManager() {
        if (VerifyUtil.verifyBinderStatus()) {
            try {
                generalManager = GeneralManager(context!!, iSDKBinder!!.generalBinder)
                pinpadManager = PinpadManager(iSDKBinder!!.pinpadBinder)
                cardReaderManager =  CardReaderManager(context!!, iSDKBinder!!.cardReaderBinder)
                securityManager =  SecurityManager(iSDKBinder!!.securityBinder)
                scannerManager =  ScannerManager(context!!, iSDKBinder!!.scannerBinder)
                printerManager =  PrinterManager(context!!, iSDKBinder!!.printerBinder)
            } catch (e: Exception) {
            }
            ecrManager = EcrManager(iSDKBinder!!.ecrBinder)
        }
    }

    fun unBindService() {
        try {
            // Android throws IllegalArgumentException when the connection is not bound, which the
            // catch below logs.
            context?.unbindService(connection)
            iSDKBinder = null
        } catch (e: Exception) {
            Log.e(TAG, "FinancialSdk unBindService error: ${e.message}")
        }
    }

    /**
     * Every getter follows this pattern; a fresh manager made here is not stored, so each call
     * while the field is null builds a new one.
     */
    override fun getCardReaderManager(): ICardReaderManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return  cardReaderManager ?: CardReaderManager(context!!, iSDKBinder!!.cardReaderBinder)
    }
    override fun getEcrManager(): IEcrManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return ecrManager ?: EcrManager(iSDKBinder!!.ecrBinder)
    }
    override fun getEmvManager(): IEmvManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return emvManager ?: EmvManager(context!!, iSDKBinder!!.emvBinder)
    }
    override fun getGeneralManager(): IGeneralManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return  generalManager ?: GeneralManager(context!!, iSDKBinder!!.generalBinder)
    }
    override fun getPinpadManager(): IPinpadManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return pinpadManager ?: PinpadManager(iSDKBinder!!.pinpadBinder)
    }
    override fun getPrinterManager(): IPrinterManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return printerManager ?: PrinterManager(context!!, iSDKBinder!!.printerBinder)
    }
    override fun getScannerManager(): IScannerManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return scannerManager ?: ScannerManager(context!!, iSDKBinder!!.scannerBinder)
    }
    override fun getSecurityManager(): ISecurityManager? {
        if (!VerifyUtil.verifyBinderStatus()) return null
        return securityManager ?: SecurityManager(iSDKBinder!!.securityBinder)
    }
    override fun init(application: Context?, callBack: InitListener?) {
        if (application != null) {
            Log.d(TAG, "tordedexClientVersion: 1.1.2")
            // Keeping only the application context stops the singleton from holding an Activity.
            val appContext : Context = application!!.applicationContext
            val tordedexServiceVersion =
                VersionUtil.getVersionNameByPackageName(appContext, "com.tordedex.financial.service") ?: ""
            Log.d(TAG, "tordedexServiceVersion: $tordedexServiceVersion")
            // The client version compared here is the same literal logged above.
            val compatible = VersionUtil.isVersionCompatible("1.1.2",tordedexServiceVersion)
            if (compatible) {
                context = application!!.applicationContext
                initCallBack = callBack
                val intent = Intent()
                intent.setPackage("com.tordedex.financial.service") ///包名
                intent.setAction("com.tordedex.financial.service.action.FinancialService")
                // The explicit component fixes the exact service class that the bind targets.
                intent.setComponent(
                    ComponentName(
                        "com.tordedex.financial.service", // 包名
                        "com.tordedex.financial.service.service.FinancialService" // 包名 + 类名
                    )
                )
                // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
                // the connection callbacks, not from this call.
                application!!.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            } else {
                Log.e(TAG, "Version not compatible: " +
                        " tordedexClientVersion: 1.1.2," +
                        " tordedexServiceVersion: $tordedexServiceVersion .")
                // On this path neither the context nor the listener is stored, so later getters
                // find no binder.
                callBack?.onResult(-10000, "FinancialSdk version not match.")
            }

        } else {
            Log.e(TAG, "application is null.")
            // No binding is attempted and no shared state changes.
            callBack?.onResult(-1, "application is null.")
        }
    }
}
