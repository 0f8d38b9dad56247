/*
 * Packs one of five deferred jobs into a Runnable that a thread or handler can run later. Each
 * constructor stores its arguments in five untyped fields plus a kind code, and run() switches on
 * that code and casts the fields back to the types its branch expects. Kinds 0, 2 and 4 have
 * constructors that fix the field order. Kinds 1 and 3 are built through the generic constructor,
 * so the caller must put each value in the field its branch reads.
 */
package com.norrevik.fabi.bussiness.o2o

import androidx.tracing.Trace
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.MutableLiveData
import androidx.work.Operation
import androidx.recyclerview.widget.RecyclerView

import com.norrevik.fabi.bussiness.payment.edc.PdaEdcPaymentManager
import com.norrevik.fabi.dialog.SearchPickerDialog
import com.norrevik.fabi.model.message.SocketMessage
import com.norrevik.fabi.model.sale.SaleDetail2
import com.norrevik.fabi.model.table.DiningTable
import com.norrevik.fabi.service.SynService
import com.norrevik.fabi.util.TextNormalizer
import com.norrevik.fabi.util.AppEvents

import app.model.order.OrderDocument
import app.cache.VideoCache

import java.io.File
import java.util.ArrayList

/**
 * What each field means depends on kind. For example, label holds a URI string for kind 4 but a
 * TextView for kind 2.
 */
class RunnableTask private constructor(
  @JvmField val kind: Int,
  @JvmField val target: Any?,
  @JvmField val label: Any?,
  @JvmField val list: Any?,
  @JvmField val editor: Any?,
  @JvmField val recycler: Any?,
) : Runnable {

  /**
   * Kind 4: the cache goes to target, fullUri to label, the file to list, cachedUri to editor and
   * fullHttpUri to recycler, which is where the else branch of run reads them.
   */
  constructor(
    videoCache: VideoCache,
    cachedFile: File,
    fullUri: String,
    cachedUri: String,
    fullHttpUri: String,
  ) : this(4, videoCache, fullUri, cachedFile, cachedUri, fullHttpUri)

  /**
   * Kind 2: tvEmpty goes into label and items into list, the slots run reads them back from.
   */
  constructor(
    adapter: SearchPickerDialog.SearchPickerAdapter,
    items: ArrayList<SearchPickerDialog.SearchPickerItem>,
    inputEditText: EditText,
    recyclerResults: RecyclerView,
    tvEmpty: TextView,
  ) : this(2, adapter, tvEmpty, items, inputEditText, recyclerResults)

  /**
   * Kind 0: table, custom-item string, selected combos, mismatched combos and check result fill
   * target, label, list, editor and recycler, in that order.
   */
  constructor(
    selectedTable: DiningTable,
    selectedCombos: ArrayList<*>,
    currentCheckResult: OrderDocument,
    validCustomItems: String,
    autoConfirmMode: Boolean,
    combosWithMismatchedArea: ArrayList<*>,
  ) : this(0, selectedTable, validCustomItems, selectedCombos, combosWithMismatchedArea, currentCheckResult)

  /**
   * Takes kind last. Because the primary constructor is private, this is the only way from outside
   * to build kinds 1 and 3.
   */
  constructor(
    target: Any?,
    label: String?,
    list: Any?,
    editor: Any?,
    recycler: Any?,
    kind: Int,
  ) : this(kind, target, label, list, editor, recycler)

  /**
   * Every branch casts its fields before any try block, so a field that does not match its
   * branch's type throws ClassCastException out of run.
   */
  override fun run() {
    when (kind) {
      0 -> {
        val selectedTable    = target as DiningTable
        val selectedCombos   = list as ArrayList<SaleDetail2>
        val currentCheckResult = recycler as OrderDocument
        val validCustomItems  = label as String
        val combosWithMismatchedArea = editor as ArrayList<SaleDetail2>

        // If any step throws, the steps after it are skipped and the failure is logged.
        try {
          // A non-null created order raises an O2O event here, and another is raised after the
          // sync message, so a successful create notifies twice.
          val localO2O = OrderSync.createO2oOrder(selectedTable, selectedCombos, currentCheckResult, true)
          if (localO2O != null) AppEvents.notifyO2oEvent()

          val selectedSize = selectedCombos.size
          val autoConfirmSize = combosWithMismatchedArea.size

          val msg = SocketMessage<Any?>()
          // The sync service is asked to process the order, with validCustomItems as the only
          // parameter.
          msg.setCommand("PROCESS_O2O_ORDER")
          msg.setParam(validCustomItems)
          SynService.startMessageSync(msg)
          AppEvents.notifyO2oEvent()
          O2OAutoConfirmEngine.notifyRemovedItems(validCustomItems, combosWithMismatchedArea)
        } catch (e: Exception) {
          Log.e("RunnableTask", "O2O order processing failed", e)
        }
      }

      1 -> {
        val presenter = target as PdaEdcPaymentManager
        val paymentRequest = label as String
        val transactionId = list as String
        val status = editor as String
        val tranIdDisplay = recycler as String

        presenter.onResultReceived(presenter.buildFinalResult(paymentRequest, transactionId, status, tranIdDisplay, true))
      }

      2 -> {
        val adapter = target as SearchPickerDialog.SearchPickerAdapter
        val allItems = list as ArrayList<SearchPickerDialog.SearchPickerItem>
        val inputEditText = editor as EditText
        val recyclerResults = recycler as RecyclerView
        val tvEmpty = label as TextView

        // The query and each title and subtitle all pass through removeDiacritics, so matching
        // compares normalized text. contains is case-sensitive and the query is not trimmed, so a
        // lone space still filters. Example: with items "Tea" and "Coffee", the query "ff" keeps
        // only Coffee.
        val query = TextNormalizer.removeDiacritics(inputEditText.text.toString())
        val filtered = if (query.isEmpty()) {
          // An empty query shows a fresh copy of all items.
          ArrayList(allItems)
        } else {
          allItems.filterTo(ArrayList()) {
            TextNormalizer.removeDiacritics(it.title).contains(query)
                || TextNormalizer.removeDiacritics(it.subtitle).contains(query)
          }
        }
        adapter.setItems(filtered)
        // The count is read from the adapter after setItems. One match shows the list and hides
        // tvEmpty, and zero matches swap them.
        val isEmpty = adapter.itemCount == 0
        recyclerResults.visibility = if (isEmpty) View.GONE else View.VISIBLE
        tvEmpty.visibility = if (isEmpty) View.VISIBLE else View.GONE
      }

      3 -> {
        val traceLabel = label as String
        val call = list as Function0<*>
        val completer = editor as MutableLiveData<Any?>
        val future = recycler as CallbackToFutureAdapter.Completer<Any?>

        // The enabled state is read once, so endSection in finally runs only when beginSection
        // did, even if tracing changes during the call.
        val section = Trace.isEnabled()
        try {
          // Trace section names are limited to 127 characters, so longer labels are cut.
          if (section) Trace.beginSection(traceLabel.take(127))
          try {
            call.invoke()
            // The value returned by call is not passed on. Both completer and future get SUCCESS.
            val result = Operation.SUCCESS
            completer.postValue(result)
            future.set(result)
          } catch (t: Throwable) {
            // Any Throwable from call, errors included, posts FAILURE to completer and fails
            // future, so neither is left unset.
            completer.postValue(Operation.State.FAILURE(t))
            future.setException(t)
          }
        } finally {
          if (section) Trace.endSection()
        }
      }

      else -> {
        // Any kind other than 0 to 3 lands here and runs the video cache download.
        val videoCache = target as VideoCache
        val cachedFile   = list as File
        val fullUri      = label as String
        val cachedUri    = editor as String
        val fullHttpUri  = recycler as String

        VideoCache.downloadImage(videoCache, cachedFile, fullUri, cachedUri, fullHttpUri)
      }
    }
  }
}
