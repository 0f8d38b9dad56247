/*
 * Sets up the process-wide application object and the services the rest of the app reaches through
 * getInstance(). onCreate sets the singleton, loads stored store data and session config, builds
 * the shared helpers and managers, queues a periodic cloud sync, starts the scale and DNS failover
 * when possible, and launches three background database threads. Most fields have private setters
 * and are filled in onCreate or through the small setters below. The companion also holds activity
 * counters and the current-activity reference, order-screen routing for copied sales, locale
 * helpers and Retrofit API factories.
 */
package com.norrevik.fabi.app

import app.account.SavedSession
import app.account.UserSession
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import androidx.multidex.MultiDexApplication
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.facebook.stetho.Stetho
import com.google.android.libraries.places.api.Places
import com.google.gson.Gson
import com.norrevik.fabi.R
import com.norrevik.fabi.activities.BaseActivity
import com.norrevik.fabi.activities.OrderActivity
import com.norrevik.fabi.activities.posmini.OrderPosMiniActivity
import com.norrevik.fabi.bussiness.SoundPoolManager
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness
import com.norrevik.fabi.bussiness.network.NetworkAlertMonitor
import com.norrevik.fabi.bussiness.shift.ShiftManager
import com.norrevik.fabi.bussiness.util.AppHelper
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness
import com.norrevik.fabi.bussiness.util.ProcessResourceMonitor
import com.norrevik.fabi.database.DbIndexEnsureTask
import com.norrevik.fabi.database.quarantine.SeenAtWriter
import com.norrevik.fabi.model.other.DateRange
import com.norrevik.fabi.model.sale.Sale
import com.norrevik.fabi.model.store.StoreInfo
import com.norrevik.fabi.restful.CanteenTicketApi
import com.norrevik.fabi.restful.DebtApi
import com.norrevik.fabi.restful.DepositApi
import com.norrevik.fabi.restful.PosApiService
import com.norrevik.fabi.restful.PosFoodbookApi
import com.norrevik.fabi.restful.O2oOrderApi
import com.norrevik.fabi.restful.RetrofitClients
import com.norrevik.fabi.restful.dns.DnsFailover
import com.norrevik.fabi.service.FabiService
import com.norrevik.fabi.service.localserver.LocalServerManager
import com.norrevik.fabi.service.localserver.LockRecordCache
import com.norrevik.fabi.service.localserver.api.LocalServerClient
import com.norrevik.fabi.service.scale.ScaleManager
import com.norrevik.fabi.service.worker.CloudSyncScheduler
import com.norrevik.fabi.service.worker.CloudSyncWorker
import com.norrevik.fabi.util.CurrencyFormat
import com.norrevik.fabi.util.DeferredOwnerTask
import com.norrevik.fabi.util.KeyboardUtils
import com.norrevik.fabi.util.LanguageUtil
import com.norrevik.fabi.util.NoOpCallback
import com.norrevik.fabi.util.PrefsHelper
import com.norrevik.fabi.util.SalePosUtil
import com.norrevik.fabi.vicescreen.ViceScreenManager
import app.config.SessionInfo
import startup.AppInitializer
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Application entry point: initializes Stetho and the shared services at startup. WorkManager
 * starts on demand from the configuration given here.
 */
class App : MultiDexApplication(), Configuration.Provider {

    /**
     * Only read and written through isPendingSync and setPendingSync; nothing in this class acts
     * on it.
     */
    private var pendingSync = false

    /**
     * Assigned in onCreate after the store data and config loads; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appHelper: AppHelper
        private set

    lateinit var utilHelper: ImageLoaderBussiness
        private set

    /**
     * Null until loadLocalDataStore runs, and replaced each time that method is called again.
     */
    var localDataStore: SavedSession? = null
        private set

    var itemBusiness: OutOfStockBussiness? = null
        private set

    var localServerApi: LocalServerClient? = null
        private set

    /**
     * Null until loadPosConfig runs. isPosEnabled and copySale dereference it with !!, so calling
     * them before then throws NullPointerException.
     */
    var posConfig: SessionInfo? = null
        private set
    /**
     * Volatile so a status written through setSyncStatus on one thread is visible to readers on
     * other threads.
     */
    @Volatile
    var syncStatus = 0
        private set

    var gson: Gson? = null
        private set

    var posData: StoreInfo? = null
        private set

    var shiftManager: ShiftManager? = null
        private set

    /**
     * Held weakly so a stored Activity can still be garbage collected. getCurrentActivity filters
     * what it returns.
     */
    private var currentActivityRef: WeakReference<Activity>? = null

    var localServer: LockRecordCache? = null
        private set

    /**
     * Reset to false in onCreate and changed only through setReady.
     */
    private var ready = false

    var soundManager: SoundPoolManager? = null
        private set

    var prefs: PrefsHelper? = null
        private set

    var fabiService: FabiService? = null
        private set

    var reportDateRange: DateRange? = null
        private set

    fun getStringRes(resId: Int): String = getString(resId)

    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    val isPosEnabled: Boolean
        get() = posConfig!!.isPosEnabled()

    /**
     * Posts a CommandTask with mode 0 to the main thread. On API levels above R (30) it waits 40
     * ms, otherwise 0 ms. For example, API 31 gives a 40 ms delay.
     */
    fun scheduleLocalAction(tranId: String) {
        val delay: Long = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) 40L else 0L
        mainHandler.postDelayed(CommandTask(tranId, 0), delay)
    }

    /**
     * Same pattern as scheduleLocalAction, but with mode 1 and a 50 ms delay above API 30.
     */
    fun scheduleBackgroundAction(saleId: String) {
        val delay: Long = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) 50L else 0L
        mainHandler.postDelayed(CommandTask(saleId, 1), delay)
    }

    /**
     * Posts a DeferredOwnerTask built from the sale with code 10, using the same 50 ms or 0 ms
     * delay rule.
     */
    fun schedulePrintSale(sale: Sale) {
        val delay: Long = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) 50L else 0L
        mainHandler.postDelayed(DeferredOwnerTask(sale, 10), delay)
    }

    /**
     * Changed only through the companion's increment and decrement accessors. Nothing here bounds
     * it, so callers must pair each increment with one decrement.
     */
    private var activityCount = 0

    /**
     * Starts true, so the app counts as backgrounded until setInBackground changes it.
     */
    private var inBackground = true

    lateinit var posStore: GlobalDataBussiness
        private set

    /**
     * The no-argument Handler binds to the looper of the thread that creates App, which is the
     * main thread, so the schedule methods run their tasks there.
     */
    val mainHandler: Handler = Handler()

    override fun onCreate() {
        super.onCreate()
        System.currentTimeMillis()

        // instance is assigned only after this call, so getInstance() cannot yet be used at this
        // point.
        AppInitializer.init(this)
        // Every getInstance() call below depends on this assignment, including the one inside
        // loadPosData.
        instance = this
        ready = false
        // Must precede loadPosData, which reads KEY_POS_DATA through getInstance().prefs.
        prefs = PrefsHelper(this)

        // A missing key defaults to "1", so Stetho is on unless the stored flag holds another
        // value.
        if ("1" == prefs!!.getString("KEYANDROIDSTETHO", "1")) {
            Stetho.initializeWithDefaults(this)
        }

        // Created before any fromJson call; fromJson returns null while gson is still unset.
        gson = Gson()
        // config
        loadPosData()
        // posConfig must be loaded before the scale check further down and before anything calls
        // isPosEnabled.
        loadPosConfig()
        AnalyticsLogger.init(this)
        loadLocalDataStore()

        // These helpers are built only after the store data, config and session are loaded.
        localServerApi = LocalServerClient(this)
        utilHelper = ImageLoaderBussiness(this)

        appHelper = AppHelper(this)
        itemBusiness = OutOfStockBussiness.getInstance(this)
        shiftManager = ShiftManager()
        posStore = GlobalDataBussiness()
        localServer = LockRecordCache()
        // Initialize Places API
        Places.initialize(applicationContext, getString(R.string.google_maps_key))

        // Load the POS sounds
        soundManager = SoundPoolManager.getInstance()
        // A failure here is printed and swallowed, so startup continues without sounds.
        try {
            soundManager!!.init(this, NoOpCallback(6))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Enqueue periodic cloud sync worker
        val syncRequestBuilder = PeriodicWorkRequest.Builder(CloudSyncWorker::class.java, 15L, TimeUnit.MINUTES)
        // The request repeats every 15 minutes, with run conditions taken from
        // CloudSyncScheduler.buildConstraints().
        syncRequestBuilder.setConstraints(CloudSyncScheduler.buildConstraints())
        val cloudSyncRequest = syncRequestBuilder.build()
        // KEEP leaves an already queued "cloud_sync_periodic" job in place, so relaunching the app
        // does not reset its schedule.
        WorkManager.getInstance(App.getInstance())
            .enqueueUniquePeriodicWork("cloud_sync_periodic", ExistingPeriodicWorkPolicy.KEEP, cloudSyncRequest)

        // Start the scale service if a scale is configured
        try {
            // Copied to a local val so the null check smart-casts. The USB receiver and connection
            // are set up only when the settings carry a scale, and any exception is dropped.
            val sessionConfig = posConfig
            if (sessionConfig != null && sessionConfig.getSettings().getScale() != null) {
                val scaleManager = ScaleManager.getInstance()
                scaleManager.registerUsbReceiver()
                scaleManager.scheduleConnect()
            }
        } catch (e: Exception) {
                    e.message
        }

        // Initialize DNS Failover system
        try {
            // Any init failure is swallowed so startup goes on without it.
            com.norrevik.fabi.restful.dns.DnsFailover.init(this)
        } catch (e: Exception) {
                    e.message
        }

        // Apply selected language at startup
        updateLocale(App.getInstance())

        // Track activity lifecycle
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker(this))

        // Monitor network connectivity
        NetworkAlertMonitor.init(this)

        // Process-level resource counters
        ProcessResourceMonitor.install()

        // Start the ANR watchdog
        com.norrevik.fabi.bussiness.anr.AnrWatchdog.start(this)

        // Clear the stale notification
        try {
            // Removes notification id 3 at startup. A missing service or failed call is ignored.
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            nm?.cancel(3)
        } catch (_: Exception) {}

        // One-time rescue of large DB rows. Attempts are capped; once the cap is
        // reached the marker is set so the rescue stops firing.
        try {
            val rescuePrefs = PrefsHelper(App.getInstance())
            val marker = "gzip_rescue_large_row_v1"
            // Once the marker is true, the whole rescue block is skipped on later launches.
            if (!rescuePrefs.getBoolean(marker, false)) {
                // Counts launches that already started a rescue. Example: stored values 0 through
                // 4 each get written back plus one and start the thread, which gives five runs. On
                // the sixth launch the count is 5, so only the marker is set.
                val attempts = rescuePrefs.getInt(0, "gzip_rescue_large_row_attempts")
                val MAX_ATTEMPTS = 5
                if (attempts >= MAX_ATTEMPTS) {
                    rescuePrefs.putBoolean(marker, true)
                } else {
                    // The count is saved before the thread starts, so a run that crashes the
                    // process still uses up an attempt.
                    rescuePrefs.putInt(attempts + 1, "gzip_rescue_large_row_attempts")
                    val rescueThread = Thread(DeferredOwnerTask(rescuePrefs, 16), "DbLargeRowRescue")
                    rescueThread.start()
                }
            }
        } catch (ignored: Throwable) {
                }

        // Quarantine sweep in the background so it doesn't block app startup.
        try {
            // Runs at the same time as the rescue and index threads. Nothing here orders the three
            // threads or waits for them.
            val quarantineSweepThread = Thread(SeenAtWriter(App.getInstance()), "DbQuarantineSweep")
            quarantineSweepThread.start()
        } catch (ignored: Throwable) {
                }

        // Ensure DB indexes in a background thread so app startup doesn't block.
        try {
            // Started without a join, so onCreate returns while index creation may still be
            // running.
            val indexEnsureThread = Thread(
                DbIndexEnsureTask(),
                "DbIndexEnsure"
            )
            indexEnsureThread.start()
        } catch (ignored: Throwable) {
                }

        System.currentTimeMillis()
    }

    /**
     * Returns the tracked activity only if it is still alive and is a BaseActivity; any other case
     * gives null.
     */
    fun getCurrentActivity(): Activity? {
        val ref = currentActivityRef
        val activity = ref?.get()
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            if (activity is BaseActivity) return activity
        }
        return null
    }

    /**
     * Reads through getInstance().prefs, so the instance and prefs must already be set.
     */
    fun loadPosData() {
        val posDataStr = getInstance().prefs!!.getString("KEY_POS_DATA", "")
        var storeInfo: StoreInfo? = StoreInfo()
        // An empty string means nothing is stored, so a fresh StoreInfo gets an expiry relative to
        // now, in seconds like every expiry date. If stored data fails to decode or parse, the fresh
        // StoreInfo is kept with no expiry set.
        if ("" != posDataStr) {
            try {
                // The stored text is decoded with KeyboardUtils.decode first, then parsed into
                // StoreInfo.
                storeInfo = Gson().fromJson(KeyboardUtils.decode(posDataStr), StoreInfo::class.java)
            } catch (ignored: Exception) {
            }
        } else {
            storeInfo!!.setExpiryDate(System.currentTimeMillis() / 1000L + 592200L)
        }
        this.posData = storeInfo
        // Runs after posData is replaced, on every call, including the fallback paths.
        CurrencyFormat.init()
    }

    fun loadPosConfig() {
        this.posConfig = SessionInfo.getInstance()
    }

    fun loadLocalDataStore() {
        this.localDataStore = UserSession.loadCurrentSession()
    }

    /**
     * Returns null both when parsing throws and when gson has not been created yet, so callers
     * cannot tell the two apart.
     */
    fun fromJson(cls: Class<*>, str: String): Any? {
        try {
            return gson?.fromJson(str, cls)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun isReady(): Boolean = ready

    fun setReady(ready: Boolean) {
        this.ready = ready
    }

    fun setFabiService(fabiService: FabiService?) {
        this.fabiService = fabiService
    }

    fun setSyncStatus(syncStatus: Int) {
        this.syncStatus = syncStatus
    }

    fun setReportDateRange(reportDateRange: DateRange?) {
        this.reportDateRange = reportDateRange
    }

    fun isPendingSync(): Boolean = pendingSync

    fun setPendingSync(pendingSync: Boolean) {
        this.pendingSync = pendingSync
    }

    /** Re-applies the second-screen setup after its content choice (image, video, QR device) changed. */
    fun updateTypeOfContent() {
        ViceScreenManager.getInstance().start2()
    }

    companion object {
        const val TAG = "ApplicationAndroid"

        /**
         * Volatile so a value set through setInitialized on one thread is visible to readers on
         * any thread.
         */
        @Volatile
        private var initialized = false

        @JvmStatic
        fun isInitialized(): Boolean = initialized

        @JvmStatic
        fun setInitialized(value: Boolean) {
            initialized = value
        }

        private var debugEnabled = false

        @JvmStatic
        fun setDebugEnabled(value: Boolean) {
            debugEnabled = value
        }

        /** Applies the selected locale to the given context and to the application. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun applyLocale(context: Context) {
            // Updates the given context's resources first, then repeats the same steps on the
            // application through updateLocale.
            val locale = LanguageUtil.currentLocale()
            Locale.setDefault(locale)
            context.resources.configuration.setLocale(locale)
            context.resources.updateConfiguration(context.resources.configuration, context.resources.displayMetrics)
            updateLocale(getInstance())
        }

        @Suppress("DEPRECATION")
        private fun updateLocale(context: Context) {
            val locale = LanguageUtil.currentLocale()
            Locale.setDefault(locale)
            context.resources.configuration.setLocale(locale)
            context.resources.updateConfiguration(context.resources.configuration, context.resources.displayMetrics)
        }


        @JvmStatic
        fun copySale(sale: Sale) {
            AnalyticsLogger.logSimpleEvent("POS_COPY_SALE")
            // Throws NullPointerException if posConfig has not been loaded.
            val posConfig = getInstance().posConfig!!
                // Routing: table-order mode opens OrderActivity as TYPE_CLIENT_NET when
                // attach-table mode is on, else as TYPE_CLIENT_TABLET. POS mini opens
                // OrderPosMiniActivity with TYPE 1. Any other mode opens OrderActivity as
                // TYPE_NEW_ORDER. Every branch passes createAttachedTable(sale) as KEY_DATA.
                if (posConfig.isTableOrderMode()) {
                    if (KeyboardUtils.isAttachTableMode()) {
                    val tableIntent = Intent(getInstance(), OrderActivity::class.java)
                    tableIntent.putExtra("TYPE", OrderActivity.TYPE_CLIENT_NET)
                    tableIntent.putExtra("KEY_DATA", SalePosUtil.createAttachedTable(sale))
                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, not from an Activity.
                    tableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getInstance().startActivity(tableIntent)
                    return
                }
                val saleIntent = Intent(getInstance(), OrderActivity::class.java)
                saleIntent.putExtra("TYPE", OrderActivity.TYPE_CLIENT_TABLET)
                saleIntent.putExtra("KEY_DATA", SalePosUtil.createAttachedTable(sale))
                saleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                getInstance().startActivity(saleIntent)
                } else if (posConfig.isPosMini()) {
                    val posMiniIntent = Intent(getInstance(), OrderPosMiniActivity::class.java)
                    posMiniIntent.putExtra("TYPE", 1)
                    posMiniIntent.putExtra("KEY_DATA", SalePosUtil.createAttachedTable(sale))
                    posMiniIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getInstance().startActivity(posMiniIntent)
                } else {
                    val copyIntent = Intent(getInstance(), OrderActivity::class.java)
                    copyIntent.putExtra("TYPE", OrderActivity.TYPE_NEW_ORDER)
                    copyIntent.putExtra("KEY_DATA", SalePosUtil.createAttachedTable(sale))
                    copyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    getInstance().startActivity(copyIntent)
                }
        }

        // Activity count accessors
        @JvmStatic
        fun getActivityCount(app: App): Int {
            // Plain field access with no synchronization, so these accessors should be called from
            // one thread, such as the main thread.
            return app.activityCount
        }

        @JvmStatic
        fun incrementActivityCount(app: App) {
            app.activityCount++
        }

        @JvmStatic
        fun decrementActivityCount(app: App) {
            app.activityCount--
        }

        @JvmStatic
        fun isInBackground(app: App): Boolean {
            return app.inBackground
        }

        @JvmStatic
        fun setInBackground(app: App, value: Boolean) {
            app.inBackground = value
        }

        @JvmStatic
        fun releaseDevices(app: App) {
            // Starts the local server manager and then, when the config asks for a second screen,
            // posts the second-screen start. Each step has its own try, so a failure in the first
            // does not skip the second.
            try {
                LocalServerManager.getInstance().start()
            } catch (ignored: Exception) {
                ignored.message
            }
            try {
                val config = app.posConfig
                // The second screen starts when it is enabled, when the display device type is
                // SUNMI_CUSTOMER_DISPLAY, or when the QR type is TYPE_DORVAFEN_QR.
                if (config != null && (config.isViceScreenEnabled() || "SUNMI_CUSTOMER_DISPLAY" == config.getDisplayDeviceType() || "TYPE_DORVAFEN_QR" == config.getDisplayQrType())) {
                    ViceScreenManager.getInstance().postStart()
                }
            } catch (ignored: Exception) {
                ignored.message
            }
        }

        @JvmStatic
        fun getCurrentActivityRef(app: App): WeakReference<Activity>? {
            return app.currentActivityRef
        }

        @JvmStatic
        fun setCurrentActivityRef(app: App, ref: WeakReference<Activity>?) {
            app.currentActivityRef = ref
        }

        /** Determine if application is in debug mode */
        @JvmStatic
        fun isDebugEnabled(): Boolean = debugEnabled

        /** Get the singleton instance */
        @Synchronized
        @JvmStatic
        fun getInstance(): App = instance

        // Retrofit API factory methods
        @JvmStatic
        fun createPosApi(): PosApiService {
            // Every call creates a fresh proxy from the shared POS Retrofit instance; the other
            // factories below follow the same pattern.
            return RetrofitClients.getPosApiRetrofit().create(PosApiService::class.java)
        }

        /**
         * Same result as createPosApi.
         */
        @JvmStatic
        fun getApi(): PosApiService = createPosApi()

        @JvmStatic
        fun createApiService(): PosFoodbookApi {
            return RetrofitClients.getPosApiRetrofit().create(PosFoodbookApi::class.java)
        }

        @JvmStatic
        fun createReportApi(): O2oOrderApi {
            return RetrofitClients.getPosApiRetrofit().create(O2oOrderApi::class.java)
        }

        @JvmStatic
        fun createStoreApi(): CanteenTicketApi {
            return RetrofitClients.getPosApiRetrofit().create(CanteenTicketApi::class.java)
        }

        @JvmStatic
        fun createMenuApi(): DebtApi {
            return RetrofitClients.getPosApiRetrofit().create(DebtApi::class.java)
        }

        @JvmStatic
        fun createPaymentApi(): DepositApi {
            return RetrofitClients.getPosApiRetrofit().create(DepositApi::class.java)
        }

        @JvmStatic
        fun createApiServiceWithCustomClient(): PosFoodbookApi {
            // Uses getPosApiRootRetrofit instead of getPosApiRetrofit, so requests go through that
            // other Retrofit instance.
            return RetrofitClients.getPosApiRootRetrofit().create(PosFoodbookApi::class.java)
        }

        /** Singleton instance */
        private lateinit var instance: App
    }
}
