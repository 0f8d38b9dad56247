/*
 * Adapts one target object to many callback interfaces. Each override casts target to the one type
 * that callback serves and forwards the call, so an instance only works for callbacks that match
 * what it wraps. Where several callers share an interface (onError, execute, accept, then), kind
 * picks the branch and the cast. The only state is the two constructor fields, and a wrong pairing
 * of target and callback shows up as a ClassCastException when the callback fires.
 */
package com.norrevik.fabi.fragment.order.orderaction

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory

import tableview.AreaItemListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.norrevik.fabi.R
import com.norrevik.fabi.app.App
import com.norrevik.fabi.fragment.paymentmethod.CreatePaymentMethodManageFragment
import com.norrevik.fabi.fragment.printer.manage.PrinterManageFragment
import com.norrevik.fabi.fragment.saleprogram.combosmanage.AddItemInComboFragment
import com.norrevik.fabi.model.item.ItemDetail
import com.norrevik.fabi.model.table.Floor
import com.norrevik.fabi.restful.ApiException
import com.norrevik.fabi.restful.ErrorListener
import com.norrevik.fabi.restful.SuccessListener
import com.norrevik.fabi.bussiness.payment.QrBillCreator
import com.norrevik.fabi.bussiness.util.MessageListener
import com.norrevik.fabi.database.pref.TranIdRemoveCache
import com.norrevik.fabi.holder.combo.ComboHolderListener
import com.norrevik.fabi.holder.customize.CreateGroupItemListener
import com.norrevik.fabi.holder.item.CategoryListener
import com.norrevik.fabi.holder.order.ItemPickerCallback
import com.norrevik.fabi.service.pdanet.PdanetController
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.firebase.inappmessaging.internal.AnalyticsEventsManager
import com.google.firebase.inappmessaging.internal.TestDeviceHelper
import com.google.internal.firebase.inappmessaging.v1.sdkserving.FetchEligibleCampaignsResponse
import app.promotion.holder.DiscountListSelectListener
import printer.holder.CommandPrinterListener
import printer.holder.PositionListener
import app.net.response.PagedSaleResponse
import persistence.TransactionFunction

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Deferred
import com.norrevik.fabi.util.PosHelper

/**
 * Shared callback object: every listener call is routed to [target], and [kind] selects
 * the behaviour where one interface is used by several callers.
 */
class OrderActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : AreaItemListener, ItemPickerCallback, ErrorListener, CommandPrinterListener, CategoryListener, PositionListener, CreateGroupItemListener, MessageListener, ComboHolderListener, DiscountListSelectListener, SuccessListener<Any?>, com.google.android.gms.tasks.Continuation<Any?, Any?>, SynchronizationGuard.CriticalSection<Any?>, io.reactivex.rxjava3.functions.Consumer<Any>, androidx.core.view.inputmethod.InputConnectionCompat.OnCommitContentListener, TransactionFunction, androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<Any?>, SupportSQLiteOpenHelper.Factory, androidx.core.view.accessibility.AccessibilityViewCommand {

    override fun onItemDelete(item: ItemDetail?) {
        // The deleted item, possibly null, is passed unchanged to the combo fragment's selectItem.
        AddItemInComboFragment.selectItem(target as AddItemInComboFragment, item)
    }

    override fun onError(error: ApiException?) {
        // Kind 2 closes the payment-method progress and uses an empty prefix. Any other kind
        // treats target as the printer fragment and uses the network-error string plus ": " as the
        // prefix.
        val builder = when (kind) {
            2 -> { (target as CreatePaymentMethodManageFragment).dismissProgress(); StringBuilder("") }
            else -> { (target as PrinterManageFragment).dismissProgress(); StringBuilder(App.getInstance().getStringRes(R.string.error_network)).append(": ") }
        }
        // The builder holds only the prefix, and toastWithError receives the error alongside it.
        PosHelper.toastWithError(error, builder)
    }

    override fun onMessage(message: String?) {
        // The message text is handed on as the combo image URL.
        com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboImageManageFragment.setImageUrl(target as com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboImageManageFragment, message)
    }

    override fun execute(): Any? {
        // The datatransport store's and scheduler's jobs, run through their public methods.
        return when (kind) {
            // Kind 17 returns the loaded client metrics and 18 returns cleanUp's result. Kind 19
            // and all other kinds return null after their side effect.
            17 -> (target as SQLiteEventStore).loadClientMetrics()
            18 -> (target as SQLiteEventStore).cleanUp()
            19 -> {
                (target as ClientHealthMetricsStore).resetClientMetrics()
                null
            }
            else -> {
                // Schedules every transport context that has at least one event.
                (target as WorkInitializer).ensureContextsScheduled()
                null
            }
        }
    }

    override fun accept(value: Any) {
        when (kind) {
            // Registers the analytics events that the fetched campaigns use as triggers.
            21 -> (target as AnalyticsEventsManager).updateContextualTriggers(value as FetchEligibleCampaignsResponse)
            // Marks the device as a test device when a fetched campaign is a test campaign.
            else -> (target as TestDeviceHelper).processCampaignFetch(value as FetchEligibleCampaignsResponse)
        }
    }

    /**
     * Clears the dropped-event counts and stamps the upload time, through the store.
     */
    override fun apply(input: Any?): Any? {
        (target as SQLiteEventStore).resetClientMetrics()
        return null
    }

    override fun perform(view: View, arguments: androidx.core.view.accessibility.AccessibilityViewCommand.CommandArguments?): Boolean {
        // The drag handle's click action expands or collapses its bottom sheet.
        return (target as BottomSheetDragHandleView).performClick()
    }

    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        // Builds a new configuration on target as Context and keeps only the requested name and
        // callback from the incoming one. noBackupDirectory and allowDataLossOnRecovery are always
        // true, so the file sits in the no-backup directory and recovery may discard data rather
        // than fail to open.
        return FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(target as Context)
            .name(configuration.name)
            .callback(configuration.callback)
            .noBackupDirectory(true)
            .allowDataLossOnRecovery(true)
            .build())
    }

    override fun attachCompleter(future: androidx.concurrent.futures.CallbackToFutureAdapter.Completer<Any?>): Any {
        val deferred = target as Deferred<*>
        // Runs once when the Deferred finishes. A null cause means normal completion, so
        // getCompleted is safe. Cancellation cancels the future, and any other cause fails it.
        // Example: a Deferred that fails with IOException makes future.get throw
        // ExecutionException wrapping that IOException.
        deferred.invokeOnCompletion { cause ->
            when (cause) {
                null -> future.set(deferred.getCompleted())
                is CancellationException -> future.setCancelled()
                else -> future.setException(cause)
            }
        }
        // The returned object serves only as the future's tag in its toString.
        return "Deferred.asListenableFuture"
    }

    override fun onAreaSelected(floor: Floor?) {
        // The chosen floor is forwarded to the switch-table fragment.
        SwitchTableAndMergeOrderFragment.onAreaSelected(target as SwitchTableAndMergeOrderFragment, floor)
    }

    override fun onCommitContent(commitRequest: androidx.core.view.inputmethod.InputContentInfoCompat, inputConnectionFlags: Int, superflatExtrasBundle: Bundle?): Boolean {
        val editText = target as AppCompatEditText
        var opts: Bundle? = superflatExtrasBundle
        // From API 25, a flagged read-URI permission is requested first. If that
        // fails, the commit returns false without inserting anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (inputConnectionFlags and androidx.core.view.inputmethod.InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                commitRequest.requestPermission()
            } catch (e: Exception) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e)
                return false
            }
            // unwrap yields the platform content info, which is stored in a copy of the extras so
            // the caller's bundle is left as it was.
            val contentInfo = commitRequest.unwrap() as Parcelable
            val superflatExtras = if (opts == null) Bundle() else Bundle(opts)
            superflatExtras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
            opts = superflatExtras
        }
        // The content is one ClipData item holding the content URI, labelled with the commit's
        // description and marked as coming from an input method.
        val contentBuilder = androidx.core.view.ContentInfoCompat.Builder(ClipData(commitRequest.getDescription(), ClipData.Item(commitRequest.getContentUri())), androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD)
        contentBuilder.setLinkUri(commitRequest.getLinkUri())
        contentBuilder.setExtras(opts)
        // performReceiveContent returns whatever was not consumed, so null means all content was
        // taken and the commit reports success.
        return androidx.core.view.ViewCompat.performReceiveContent(editText, contentBuilder.build()) == null
    }

    fun logQrRecon(result: QrBillCreator.PaymentResult?, message: String?) {
        (target as com.norrevik.fabi.fragment.setting.qrreconlog.QrReconLogDetailDialog).handleRecreateResult(result, message)
    }

    override fun onResponse(result: Any?) {
        // Removes from the cloud each sale in the page whose transaction id has a stored time
        // above zero in TranIdRemoveCache. Example: for ids A with time 0 and B with a positive
        // time, only B's sale is removed.
        val controller = target as PdanetController
        val saleList = result as PagedSaleResponse
        val sales = saleList.getData()
        val salePreference = TranIdRemoveCache()
        val size = sales.size
        var index = 0
        while (index < size) {
            val sale = sales[index]
            // The index advances before the check, so each sale is visited exactly once.
            index++
            if (salePreference.getTime(sale.getTranId()) > 0L) {
                controller.removeSaleFromCloud(sale)
            }
        }
    }

    override fun then(task: com.google.android.gms.tasks.Task<Any?>): Any? {
        // Neither branch reads the incoming task.
        return when (kind) {
            // Kind 15 runs the runnable and returns Tasks.forResult(null). Other kinds return the task
            // from call().
            15 -> {
                val runnable = target as Runnable
                runnable.run()
                com.google.android.gms.tasks.Tasks.forResult(null)
            }
            else -> {
                (target as java.util.concurrent.Callable<*>).call() as com.google.android.gms.tasks.Task<*>
            }
        }
    }
}
