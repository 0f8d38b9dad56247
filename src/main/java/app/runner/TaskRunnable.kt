package app.runner

import analytics.ClickListener2
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.emoji2.text.EmojiCompatInitializer
import androidx.work.WorkerParameters
import androidx.work.impl.WorkDatabase
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.google.android.gms.internal.measurement.i7_2
import com.google.firebase.messaging.EnhancedIntentService
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.norrevik.fabi.bussiness.NotificationHandler
import com.norrevik.fabi.fragment.printer.PrintSampleFragment
import com.norrevik.fabi.fragment.printer.manage.ScanProgressUpdater
import com.norrevik.fabi.fragment.shiftsale.ShiftNewFragment
import com.norrevik.fabi.model.eventbus.QrPaymentEvent
import app.account.SavedSession
import com.norrevik.fabi.model.sale.Sale
import com.norrevik.fabi.model.store.StoreInfo
import com.norrevik.fabi.restful.dns.DnsResolver
import com.norrevik.fabi.restful.dns.HostCache
import com.norrevik.fabi.service.MyFirebaseMessagingService
import com.norrevik.fabi.service.SynService
import com.norrevik.fabi.vicescreen.ViceScreenManager
import com.tordedex.financial.pinpad.PinpadHelper
import app.config2.TemplateInfo
import configlog.DelayedPrintAction
import crash.CrashReportCore
import crashlog.AmsReporter
import dbutil.DbQueries
import app.printer.discovery.PrinterScanner
import futures.ActionCallback2
import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.Job
import metrics.GaugeMetric
import metrics.MetricEnvelope
import metrics.NetworkMetric
import metrics.ProcessState
import metrics.TraceMetric
import notification.NotificationData
import com.norrevik.fabi.model.other.NotificationInfo
import queries.IndexedQuery
import app.report2.Shift
import storage.FileSaver
import com.google.android.gms.tasks.TaskCompletionSource
import transport.MetricTransport
import work.AppSettings
import work.ConnectionListener
import work.DatabaseHelper
import work.EventListener
import work.RunWorkerBlock
import work.StartToken
import work.WorkManagerImpl
import workcore.ReportPaymentClickListener
import workcore.WorkLogger
import workexec.WorkTaskExecutor
import workspec.WorkSpecQueries
import workspec.WorkSpecRecord
import workutil.WorkCanceller

// Runs one of several deferred tasks; [type] selects the task and how the three arguments are used.
class TaskRunnable(val first: Any?, val second: Any?, val third: Any?, val type: Int) : Runnable {

    // Logs a personalization assignment once per choice id for the given parameter key.
    private fun logPersonalization() {
        // Logs nothing when analytics is unavailable, metadata or configs are empty, the key has
        // no arm metadata, or its choiceId is empty.
        val action = first as DelayedPrintAction
        val key = second as String
        val container = third as com.google.firebase.remoteconfig.internal.b_2
        val logger = action.personalizationLogger
        val analytics = logger.analyticsProvider.get() as ClickListener2?
        if (analytics != null) {
            val metadata = container.e
            if (metadata.length() >= 1) {
                val configs = container.b
                if (configs.length() >= 1) {
                    val armMetadata = metadata.optJSONObject(key)
                    if (armMetadata != null) {
                        val choiceId = armMetadata.optString("choiceId")
                        if (choiceId.isNotEmpty()) {
                            // Check and store share the lock so concurrent calls for one key log a
                            // given choice once; a different choiceId replaces the stored one and
                            // logs again.
                            synchronized(logger.loggedChoices) {
                                if (choiceId == logger.loggedChoices[key]) {
                                    return
                                }
                                logger.loggedChoices[key] = choiceId
                            }
                            val bundle = Bundle()
                            bundle.putString("arm_key", key)
                            bundle.putString("arm_value", configs.optString(key))
                            bundle.putString("personalization_id", armMetadata.optString("personalizationId"))
                            // Missing armIndex is logged as -1.
                            bundle.putInt("arm_index", armMetadata.optInt("armIndex", -1))
                            bundle.putString("group", armMetadata.optString("group"))
                            // Two events per new choice: the assignment details, then the choice
                            // id alone.
                            analytics.logEvent("fp", "personalization_assignment", bundle)
                            val choiceBundle = Bundle()
                            choiceBundle.putString("_fpid", choiceId)
                            analytics.logEvent("fp", "_fpc", choiceBundle)
                        }
                    }
                }
            }
        }
    }

    /**
     * Called once the worker's result future completes, on the main-thread executor; a failed or
     * interrupted result leaves reschedule at its default of true.
     */
    private fun notifyExecuted() {
        val listener = first as EventListener
        val handle = second as ActionCallback2.Handle
        val wrapper = third as DatabaseHelper

        // Defaults to true so an interrupted or failed get() still reports reschedule.
        var reschedule = true

        try {
            reschedule = handle.resultFuture.get() as Boolean
        } catch (e: InterruptedException) {
            // Ignore
        } catch (e: ExecutionException) {
            // Ignore
        }

        synchronized(listener.lock) {
            val workId = i7_2.h(wrapper.workSpec)
            val workGenerationalId = workId.workSpecId

            // Only remove the running entry if it still belongs to this wrapper.
            val inProgressWorkRequest = listener.getWrapper(workGenerationalId)
            // Identity check: a newer wrapper started for the same id after this one is left in
            // place.
            if (inProgressWorkRequest === wrapper) {
                listener.removeWrapper(workGenerationalId)
            }

            WorkLogger.get().debug(EventListener.TAG, "${listener.javaClass.simpleName} $workGenerationalId executed; reschedule = $reschedule")

            // Callbacks run while holding the lock, so they see the running entry already removed.
            for (trackers in listener.executionCallbacks) {
                trackers.onExecuted(workId, reschedule)
            }
        }
    }

    /**
     * Starts a worker for the token unless its spec is missing, the same generation is already
     * running, or the generations disagree; every refusal goes through rejectWork.
     */
    private fun startWork() {
        val settings = first as AppSettings
        val token = second as StartToken
        val runtimeExtras = third as WorkerParameters.RuntimeExtras?
        val listener = settings.eventListener
        val workGenerationalId = token.id
        val workSpecId = workGenerationalId.workSpecId
        val executed = ArrayList<String>()

        val workSpec = listener.workDatabase.o(ConnectionListener(listener, executed, workSpecId, 0)) as WorkSpecRecord?

        if (workSpec == null) {
            WorkLogger.get().warning(EventListener.TAG, "Didn't find WorkSpec for id $workGenerationalId")
            listener.rejectWork(workGenerationalId)
            return
        }

        synchronized(listener.lock) {

            // The check for a running entry and the registration below share one lock, so two
            // tokens for one spec never start two wrappers.
            if (listener.isEnqueued(workSpecId)) {
                val set = listener.startStopTokens[workSpecId]!!
                val first = set.iterator().next()

                // Same generation: the token joins the running set instead of starting a second
                // run; an older or newer generation is refused.
                if (first.id.generation == workGenerationalId.generation) {
                    set.add(token)
                    WorkLogger.get().debug(EventListener.TAG, "Work $workGenerationalId is already enqueued for processing")
                } else {
                    listener.rejectWork(workGenerationalId)
                }
                return
            }

            // The stored spec's generation must match the token's, or the request is stale.
            if (workSpec.generation != workGenerationalId.generation) {
                listener.rejectWork(workGenerationalId)
                return
            }

            val builder = DatabaseHelper.Builder(listener.context, listener.configuration, listener.taskExecutor, listener, listener.workDatabase, workSpec, executed)
            if (runtimeExtras != null) {
                builder.runtimeExtras = runtimeExtras
            }

            val workWrapper = DatabaseHelper(builder)

            val future = ReportPaymentClickListener.launch(
                (workWrapper.taskExecutor as WorkTaskExecutor).dispatcher.plus(Job()),
                RunWorkerBlock(workWrapper, null)
            )
            // Type 13 dispatches to notifyExecuted with this listener, future and wrapper.
            val onExecuted = TaskRunnable(listener, future, workWrapper, 13)
            val mainThreadExecutor = (listener.taskExecutor as WorkTaskExecutor).mainThreadExecutor
            future.resultFuture.addListener(onExecuted, mainThreadExecutor)

            // Registered before the lock is released, so isEnqueued is true for any later start of
            // this spec.
            listener.runningWrappers[workSpecId] = workWrapper
            val set = HashSet<StartToken>()
            set.add(token)
            listener.startStopTokens[workSpecId] = set
        }

        WorkLogger.get().debug(EventListener.TAG, "${listener.javaClass.simpleName}: processing $workGenerationalId")
    }

    /**
     * Any type outside 0..19 falls through to the emoji branch.
     */
    override fun run() {
        when (type) {
            0 -> SessionManager.b(first as SessionManager, second as Context, third as PerfSession)
            1 -> {
                val core = first as CrashReportCore
                val key = second as String
                val value = third as String
                val controller = core.controller
                try {
                    controller.metadata.customKeys.setKey(key, value)
                } catch (e: IllegalArgumentException) {
                    val context = controller.context
                    // Debuggable apps rethrow instead of ignoring the key.
                    if (context != null && (context.applicationInfo.flags and 2) != 0) {
                        throw e
                    }
                    AmsReporter.instance.warn("Attempting to set custom attribute with null key, ignoring.", null)
                }
            }
            2 -> {
                val transport = first as MetricTransport
                val metric = second as NetworkMetric
                val state = third as ProcessState
                val builder = MetricEnvelope.newBuilder()
                // Makes the builder own its instance before the envelope is set directly on it.
                builder.copyOnWrite()
                MetricEnvelope.setNetworkMetric(builder.instance as MetricEnvelope, metric)
                transport.syncLog(builder, state)
            }
            3 -> {
                val transport = first as MetricTransport
                val metric = second as TraceMetric
                val state = third as ProcessState
                val builder = MetricEnvelope.newBuilder()
                builder.copyOnWrite()
                MetricEnvelope.setTraceMetric(builder.instance as MetricEnvelope, metric)
                transport.syncLog(builder, state)
            }
            4 -> {
                val transport = first as MetricTransport
                val metric = second as GaugeMetric
                val state = third as ProcessState
                val builder = MetricEnvelope.newBuilder()
                builder.copyOnWrite()
                MetricEnvelope.setGaugeMetric(builder.instance as MetricEnvelope, metric)
                transport.syncLog(builder, state)
            }
            5 -> DelayProducer.a(first as DelayProducer, second as Consumer<Any?>, third as ProducerContext)
            6 -> {
                val service = first as EnhancedIntentService
                val intent = second as Intent
                val completion = third as TaskCompletionSource<Any?>
                // The finally completes the source even when handling throws, so waiters are never
                // left pending.
                try {
                    service.c(intent)
                } finally {
                    completion.setResult(null)
                }
            }
            7 -> PrintSampleFragment.rendSSample(first as PrintSampleFragment, second as StoreInfo, third as Sale)
            8 -> ShiftNewFragment.rendSData(first as ShiftNewFragment, second as Shift, third as ArrayList<*>)
            9 -> DnsResolver.onHostResolved(first as DnsResolver, second as String, third as HostCache)
            10 -> {
                val service = first as MyFirebaseMessagingService
                val notification: NotificationData = second as NotificationInfo
                val session = third as SavedSession
                // A cancel notification sends fcm_cancel first; the notification is handled either
                // way.
                if (notification.isCancel()) {
                    SynService.sendCommand("fcm_cancel")
                }
                NotificationHandler(service).handle(session)
            }
            11 -> ViceScreenManager.onQrPayment(first as ViceScreenManager, second as String, third as QrPaymentEvent)
            12 -> PinpadHelper.a(first as View, second as PinpadHelper, third as String)
            13 -> notifyExecuted()
            14 -> startWork()
            15 -> logPersonalization()
            16 -> FileSaver.saveFile(first as FileSaver, second as File, third as String)
            17 -> PrinterScanner.onScanFailure(first as PrinterScanner, second as ScanProgressUpdater, third as PrinterScanner.ScanFailure)
            18 -> PrinterScanner.onTemplateLoaded(first as PrinterScanner, second as ScanProgressUpdater, third as TemplateInfo)
            19 -> {
                val database = first as WorkDatabase
                val name = second as String
                val workManager = third as WorkManagerImpl
                val queries = database.x() as WorkSpecQueries
                // Cancels every id the query returns; an empty result cancels nothing.
                for (id in DbQueries.run(queries.database, true, false, IndexedQuery(name, 10)) as List<String>) {
                    WorkCanceller.cancel(workManager, id)
                }
            }
            else -> {
                val base = first as EmojiCompatInitializer.b_2
                val loadTask = second as androidx.emoji2.text.c_2.g_2
                val threadPoolExecutor = third as ThreadPoolExecutor

                try {
                    val emojiCompat = androidx.emoji2.text.a_2.a(base.a)
                    // A missing provider is thrown so it takes the same failure path as any other
                    // load error.
                    if (emojiCompat == null) {
                        throw RuntimeException(
                            "EmojiCompat font provider not available on this device."
                        )
                    }
                    val metadataLoader = emojiCompat.a as androidx.emoji2.text.f_2.b_2
                    // The executor is set under the loader's lock before loading starts.
                    synchronized(metadataLoader.d) { metadataLoader.f = threadPoolExecutor }
                    emojiCompat.a.a(androidx.emoji2.text.e_2(base, loadTask, threadPoolExecutor))
                } catch (t: Throwable) {
                    // Any failure is reported to the load task and the executor is shut down, so
                    // it is not left running after a failed load.
                    loadTask.a(t)
                    threadPoolExecutor.shutdown()
                }
            }
        }
    }
}
