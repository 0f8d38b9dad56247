package com.norrevik.fabi.fragment.order.orderaction

import android.content.ClipData
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import area.AreaItemListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.norrevik.fabi.R
import com.norrevik.fabi.app.App
import com.norrevik.fabi.fragment.paymentmethod.CreatePaymentMethodManageFragment
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment
import com.norrevik.fabi.fragment.saleprogram.combosmanage.AddItemInComboFragment
import com.norrevik.fabi.model.item.ItemDetail
import com.norrevik.fabi.model.sale.SaleRecord
import com.norrevik.fabi.model.table.Floor
import com.norrevik.fabi.restful.ApiException
import com.norrevik.fabi.restful.ErrorListener
import com.norrevik.fabi.restful.SuccessListener
import com.norrevik.fabi.bussiness.payment.PaymentHandler
import com.norrevik.fabi.bussiness.util.MessageListener
import com.norrevik.fabi.database.pref.SalePreference
import com.norrevik.fabi.holder.combo.ComboHolderListener
import com.norrevik.fabi.holder.customize.CreateGroupItemListener
import com.norrevik.fabi.holder.order.ItemPickerCallback
import com.norrevik.fabi.service.pdanet.PdanetController
import com.snowplowanalytics.core.emitter.Executor
import com.snowplowanalytics.core.remoteconfiguration.RemoteConfigurationFetcher
import app.promotion.holder.DiscountListSelectListener
import itemaction.ItemActionListener
import printer.holder.CommandPrinterListener
import printer.holder.PositionListener
import response.SaleListResponse
import selection.SelectionListener

import eb.b1_2
import eb.c1_2

import java.util.HashMap
import java.util.HashSet

import kotlinx.coroutines.Deferred

/**
 * Shared callback object: every listener call is routed to [target], and [kind] selects
 * the behaviour where one interface is used by several callers.
 */
class OrderActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : AreaItemListener, ItemPickerCallback, ErrorListener, CommandPrinterListener, ItemActionListener, PositionListener, CreateGroupItemListener, MessageListener, ComboHolderListener, DiscountListSelectListener, SelectionListener, SuccessListener, Executor.ExceptionHandler, com.google.android.gms.tasks.Continuation<Any?, Any?>, g6.b_2<Any?>, io.reactivex.rxjava3.functions.Consumer<Any?>, jb.a_2<Any?>, androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, f6.n_2<Any?, Any?>, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>, SupportSQLiteOpenHelper.Factory, b1.p_2, zh.g_2 {

    override fun onItemDelete(item: ItemDetail?) {
        AddItemInComboFragment.selectItem(target as AddItemInComboFragment, item)
    }

    override fun onError(error: ApiException?) {
        // Kind 2 reports with an empty prefix. Any other kind treats target as the printer
        // fragment and prefixes the network-error text and ": ".
        val builder = when (kind) {
            2 -> { (target as CreatePaymentMethodManageFragment).hideLoading(); StringBuilder("") }
            else -> { (target as PrinterManageFragment).hideLoading(); a0.a_2.x(App.getInstance().getResString(R.string.error_network), ": ") }
        }
        com.google.protobuf.a0_2.B(error, builder)
    }

    override fun onMessage(message: String?) {
        com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboImageManageFragment.applyImage(target as com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboImageManageFragment, message)
    }

    override fun execute(): Any? {
        return when (kind) {
            17 -> {
                val store = target as f6.o_2
                val builder = b6.a_2.a_3()
                val droppedCounts = HashMap<Any?, Any?>()
                val database = store.d()
                database.beginTransaction()
                // The read runs inside a transaction. Because endTransaction is in the finally, an
                // exception skips setTransactionSuccessful and the transaction rolls back.
                val metrics = try {
                    val result = f6.o_2.H(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>()),
                        com.google.firebase.messaging.l_2(store, droppedCounts, builder, 22),
                    ) as b6.a_2
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                metrics
            }
            18 -> {
                val store = target as f6.o_2
                // Example: getTime() 10,000 and d.b() 3,000 give cutoff 7,000. Rows with
                // timestamp_ms below 7,000 are counted, then deleted.
                val cutoff = store.b.getTime() - store.d.b()
                val database = store.d()
                database.beginTransaction()
                val deleted = try {
                    val args = arrayOf(cutoff.toString())
                    // The count and the delete share args and one transaction, so the counted rows
                    // are exactly the rows deleted.
                    val cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args)
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            store.m(count, b6.c_2.b_2.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed even if reporting a count throws, before the delete
                        // runs.
                        cursor.close()
                    }
                    val count = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    count
                } finally {
                    database.endTransaction()
                }
                deleted
            }
            19 -> {
                val store = (target as e6.j_2).i as f6.o_2
                store.i(OrderActionDispatcher(store, 25))
                null
            }
            else -> {
                val scheduler = target as e6.l_2
                val database = (scheduler.b as f6.o_2).d()
                database.beginTransaction()
                // The join keeps only contexts that have at least one event, and DISTINCT lists
                // each context once.
                val contexts = try {
                    val result = f6.o_2.H(
                        database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>()),
                        eb.y_2(13),
                    ) as List<*>
                    database.setTransactionSuccessful()
                    result
                } finally {
                    database.endTransaction()
                }
                // Scheduling happens after endTransaction, so the transaction is not held during
                // it.
                for (transportContext in contexts as List<y5.s_2>) {
                    scheduler.c.a(transportContext, 1)
                }
                null
            }
        }
    }

    override fun accept(value: Any?) {
        when (kind) {
            21 -> {
                val triggerManager = target as eb.b_2
                val campaigns = value as rc.j_2
                // A set, so an event name used by several triggers is passed once. Empty names are
                // skipped.
                val eventNames = HashSet<String>()
                val iterator = campaigns.C().iterator()
                while (iterator.hasNext()) {
                    for (trigger in (iterator.next() as qc.c_2).F() as Iterable<va.j_2>) {
                        if (!TextUtils.isEmpty(trigger.z().A())) {
                            eventNames.add(trigger.z().A())
                        }
                    }
                }
                if (eventNames.size > 50) com.google.firebase.inappmessaging.internal.Logging.logi("Too many contextual triggers defined - limiting to 50")
                com.google.firebase.inappmessaging.internal.Logging.logd("Updating contextual triggers for the following analytics events: ${eventNames}")
                triggerManager.c.a(eventNames)
            }
            else -> {
                val deviceHelper = target as c1_2
                val campaigns = value as rc.j_2
                val preferences: b1_2 = deviceHelper.a
                // Once the device is marked as a test device, later calls do nothing.
                if (!deviceHelper.b) {
                    // d is counted only while c is true. On the fifth such call c is cleared and
                    // fresh_install is stored as false.
                    if (deviceHelper.c && ++deviceHelper.d >= 5) {
                        deviceHelper.c = false
                        preferences.a("fresh_install", false)
                    }
                    val iterator = campaigns.C().iterator()
                    while (iterator.hasNext()) {
                        // The first campaign whose C() is true marks and persists the device as a
                        // test device. The return stops the scan.
                        if ((iterator.next() as qc.c_2).C()) {
                            deviceHelper.b = true
                            preferences.a("test_device", true)
                            com.google.firebase.inappmessaging.internal.Logging.logi("Setting this device as a test device")
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears the dropped-event counts and stamps the upload time on the given database. No
     * transaction is opened here.
     */
    override fun apply(input: Any?): Any? {
        val store = target as f6.o_2
        val database = input as SQLiteDatabase
        database.compileStatement("DELETE FROM log_event_dropped").execute()
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=${store.b.getTime()}").execute()
        return null
    }

    override fun b(event: ki.f_2.a_2) {
        (target as gb.c0_2).a!!
    }

    override fun c(view: View?): Boolean {
        return (target as BottomSheetDragHandleView).a()
    }

    /**
     * Keeps the caller's name and callback but always sets noBackupDirectory and
     * allowDataLossOnRecovery.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(target as Context)
            .name(configuration.name)
            .callback(configuration.callback)
            .noBackupDirectory(true)
            .allowDataLossOnRecovery(true)
            .build())
    }

    override fun f(variant: jb.c_2<Any?>) {
        (target as eb.r0_2).a = variant.get()
    }

    override fun attachCompleter(future: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>): Any {
        val deferred = target as Deferred<*>
        // The future is completed from the deferred's completion. The returned string is only a
        // label.
        deferred.invokeOnCompletion(g2.a_2(future, deferred))
        return "Deferred.asListenableFuture"
    }

    override fun onFloorSelected(floor: Floor?) {
        SwitchTableAndMergeOrderFragment.selectFloor(target as SwitchTableAndMergeOrderFragment, floor)
    }

    override fun handle(throwable: Throwable?) {
        RemoteConfigurationFetcher.a(target as RemoteConfigurationFetcher, throwable)
    }

    override fun onCommitContent(commitRequest: androidx.core.view.inputmethod.InputContentInfoCompat, inputConnectionFlags: Int, superflatExtrasBundle: Bundle?): Boolean {
        val editText = target as AppCompatEditText
        var opts: Bundle? = superflatExtrasBundle
        // From API 25, when bit 1 of the flags is set, permission is requested first. If that
        // fails, the commit returns false without inserting anything.
        if (Build.VERSION.SDK_INT >= 25 && (inputConnectionFlags and 1) != 0) {
            try {
                commitRequest.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            val contentInfo = commitRequest.unwrap() as Parcelable
            // A copy, so the caller's bundle does not gain the content-info key.
            val superflatExtras = if (opts == null) Bundle() else Bundle(opts)
            superflatExtras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
            opts = superflatExtras
        }
        val content = commitRequest
        val contentBuilder = androidx.core.view.ContentInfoCompat.Builder(ClipData(content.getDescription(), ClipData.Item(content.getContentUri())), androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD)
        val uri = content.getLinkUri()
        val builderCompat = contentBuilder
        builderCompat.setLinkUri(uri)
        builderCompat.setExtras(opts)
        return androidx.core.view.ViewCompat.performReceiveContent(editText, builderCompat.build()) == null
    }

    override fun onPaymentResult(result: PaymentHandler.PaymentResult?, kind: String?) {
        com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogHandler.handlePaymentResult(target as com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogHandler, result, kind)
    }

    override fun onResponse(result: Any?) {
        val controller = target as PdanetController
        val saleList = result as SaleListResponse
        val sales = saleList.getSales()
        val salePreference = SalePreference()
        sales.size
        val size = sales.size
        var index = 0
        // The index is advanced before the check, so every sale is visited once. Only sales with a
        // stored timestamp above 0 are processed.
        while (index < size) {
            val sale = sales[index] as SaleRecord
            index++
            if (salePreference.getTimestamp(sale.getSaleId()) > 0L) {
                controller.processSale(sale)
            }
        }
    }

    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        return when (kind) {
            // Kind 15 runs the runnable and returns Tasks.forResult(null). Other kinds return the task
            // from call().
            15 -> {
                val runnable = target as Runnable
                runnable.run()
                com.google.android.gms.tasks.Tasks.forResult(null)
            }
            else -> {
                (target as ca.o_2).call() as com.google.android.gms.tasks.Task<*>
            }
        }
    }
}
