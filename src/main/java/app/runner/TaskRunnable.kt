/*
 * Runs one of many deferred jobs chosen by the integer type, casting the three untyped constructor
 * arguments to whatever that job expects. If the arguments do not match the chosen type, a
 * ClassCastException is thrown when the job runs, not when the object is built. Most types forward
 * to a single call on another component. A few do more: waiting on a worker's future, always
 * completing a task after intent handling, and loading emoji metadata on a supplied executor. The
 * only state is the four values fixed at construction, so one instance can run again with the same
 * effect.
 */
package app.runner

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.MetadataRepo
import androidx.work.WorkerParameters
import androidx.work.impl.Processor
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.WorkerWrapper
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.google.android.gms.common.util.BiConsumer
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.norrevik.fabi.bussiness.NotificationHelper
import com.norrevik.fabi.fragment.printer.PrintSampleFragment
import com.norrevik.fabi.fragment.printer.manage.ScanProgressUpdater
import com.norrevik.fabi.fragment.shiftsale.ShiftNewFragment
import com.norrevik.fabi.model.eventbus.QrPaymentEvent
import app.account.SavedSession
import com.norrevik.fabi.model.sale.Sale
import com.norrevik.fabi.model.store.StoreInfo
import com.norrevik.fabi.restful.dns.FailoverResolver
import com.norrevik.fabi.restful.dns.HostCache
import com.norrevik.fabi.service.MyFirebaseMessagingService
import com.norrevik.fabi.service.SynService
import com.norrevik.fabi.vicescreen.ViceScreenManager
import com.tordedex.financial.pinpad.PinpadHelper
import app.config2.TemplateInfo
import app.printer.discovery.PrinterScanner
import app.cache.VideoCache
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import com.norrevik.fabi.model.other.NotificationInfo
import app.report2.Shift
import com.google.android.gms.tasks.TaskCompletionSource

// Runs one of several deferred tasks; [type] selects the task and how the three arguments are used.
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val type: Int) : Runnable {

    // Hands the parameter key and the active config to the listener (Remote Config's
    // personalization logger), which logs a personalization assignment once per choice id.
    private fun logPersonalization() {
        (first as BiConsumer<String, ConfigContainer>).accept(second as String, third as ConfigContainer)
    }

    /**
     * Reports a finished worker to the processor. This blocks the running thread until the
     * worker's future completes, so it must run off any thread the worker itself needs.
     */
    private fun notifyExecuted() {
        val listener = first as Processor
        val future = second as ListenableFuture<Boolean>
        val wrapper = third as WorkerWrapper

        // Defaults to true, so an interrupted wait or a failed future is reported as needing a
        // reschedule instead of being dropped.
        var reschedule = true

        try {
            // The future's own Boolean replaces the default only when it completes normally.
            reschedule = future.get()
        } catch (e: InterruptedException) {
            // Ignore
        } catch (e: ExecutionException) {
            // Ignore
        }

        // The processor drops its running entry for this work and tells its listeners.
        listener.onExecuted(wrapper.workGenerationalId, reschedule)
    }

    /**
     * Starts a worker for the token through the work manager's processor, which refuses a missing
     * spec, a generation already running or a stale one.
     */
    private fun startWork() {
        (first as WorkManagerImpl).processor.startWork(second as StartStopToken, third as WorkerParameters.RuntimeExtras?)
    }

    /**
     * Dispatches on type. Values 0 to 19 each name one job, and any other value falls through to
     * the emoji-loading branch.
     */
    override fun run() {
        when (type) {
            // Gives the session manager the application context it needs before it can use
            // sessions.
            0 -> (first as SessionManager).setApplicationContext(second as Context)
            // Sets a custom key for crash reports; a null key is ignored with a warning.
            1 -> (first as FirebaseCrashlytics).setCustomKey(second as String, third as String)
            // Branches 2 to 4 make the same log call. The cast on second picks which overload
            // Kotlin binds: network request, trace or gauge metric.
            2 -> (first as TransportManager).log(second as NetworkRequestMetric, third as ApplicationProcessState)
            3 -> (first as TransportManager).log(second as TraceMetric, third as ApplicationProcessState)
            4 -> (first as TransportManager).log(second as GaugeMetric, third as ApplicationProcessState)
            // Forwards the consumer and producer context to the delay producer's produceResults.
            5 -> (first as DelayProducer).produceResults(second as Consumer<CloseableReference<CloseableImage>>, third as ProducerContext)
            6 -> {
                val service = first as EnhancedIntentService
                val intent = second as Intent
                val completion = third as TaskCompletionSource<Any?>
                // The finally block completes the task with a null result even when handleIntent
                // throws, so anything waiting on it is released. The exception still leaves run.
                try {
                    service.handleIntent(intent)
                } finally {
                    completion.setResult(null)
                }
            }
            // Branches 7 to 9 call static helpers that take the target instance as their first
            // parameter.
            7 -> PrintSampleFragment.renderSample(first as PrintSampleFragment, second as StoreInfo, third as Sale)
            8 -> ShiftNewFragment.applyRevenueReview(first as ShiftNewFragment, second as Shift, third as ArrayList<*>)
            9 -> FailoverResolver.onAlertSent(first as FailoverResolver, second as String, third as HostCache)
            10 -> {
                val service = first as MyFirebaseMessagingService
                val notification = third as NotificationInfo
                val session = second as SavedSession
                // A cancel notification also starts the POS order trigger with the "fcm_cancel"
                // reason, before the notification is shown.
                if (notification.isCancel()) {
                    SynService.startPosOrderTrigger("fcm_cancel")
                }
                // The notification is shown whether or not it is a cancel.
                NotificationHelper(service).showNotification(notification)
            }
            11 -> ViceScreenManager.handleCommand(first as ViceScreenManager, second as String, third as QrPaymentEvent)
            // Looks up the helper's button text under the key in third and sets the result on the
            // view.
            12 -> (first as TextView).text = (second as PinpadHelper).appBtnTexts[third as String]
            13 -> notifyExecuted()
            14 -> startWork()
            15 -> logPersonalization()
            // Passes the target file and the string argument to the cache's downloadVideo helper.
            16 -> VideoCache.downloadVideo(first as VideoCache, second as File, third as String)
            // Branches 17 and 18 report a scan outcome, a failure or a found printer template, to
            // the given progress updater.
            17 -> PrinterScanner.dispatchFailure(first as PrinterScanner, second as ScanProgressUpdater, third as PrinterScanner.ScanFailure)
            18 -> PrinterScanner.dispatchPrinterFound(first as PrinterScanner, second as ScanProgressUpdater, third as TemplateInfo)
            // Cancels every unfinished work of the unique name; no such work cancels nothing.
            19 -> (third as WorkManagerImpl).cancelUniqueWork(second as String)
            else -> {
                // Reached for any type outside 0 to 19. It treats the arguments as a context, a
                // load callback and the executor for the load.
                val context = first as Context
                val loadTask = second as EmojiCompat.MetadataRepoLoaderCallback
                val threadPoolExecutor = third as ThreadPoolExecutor

                try {
                    val emojiCompat = DefaultEmojiCompatConfig.create(context)
                    // DefaultEmojiCompatConfig.create returns null when no emoji font provider is
                    // found. Throwing here sends that case to the catch below.
                    if (emojiCompat == null) {
                        throw RuntimeException(
                            "EmojiCompat font provider not available on this device."
                        )
                    }
                    // The executor is set on the config before loading starts.
                    emojiCompat.setLoadingExecutor(threadPoolExecutor)
                    // The config's loader is protected API, reached by reflection; its result is
                    // handed on to the load task.
                    val loader = EmojiCompat.Config::class.java.getDeclaredMethod("getMetadataRepoLoader")
                        .apply { isAccessible = true }.invoke(emojiCompat) as EmojiCompat.MetadataRepoLoader
                    // Wraps the caller's callback so the executor is shut down after either
                    // outcome, once its single load job is over.
                    loader.load(object : EmojiCompat.MetadataRepoLoaderCallback() {
                        override fun onLoaded(metadataRepo: MetadataRepo) {
                            loadTask.onLoaded(metadataRepo)
                            threadPoolExecutor.shutdown()
                        }

                        override fun onFailed(throwable: Throwable?) {
                            loadTask.onFailed(throwable)
                            threadPoolExecutor.shutdown()
                        }
                    })
                } catch (t: Throwable) {
                    // Any throw before or while starting the load is reported through the same
                    // callback. This includes the missing provider and a reflection failure. The
                    // executor is then shut down as on the normal paths.
                    loadTask.onFailed(t)
                    threadPoolExecutor.shutdown()
                }
            }
        }
    }
}
