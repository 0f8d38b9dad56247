/*
 * Implements the secondary-screen client interface by checking the SDK version, the binder status
 * and the arguments, then forwarding each command to the binder and returning its result or a
 * negative error code. Simple commands such as power, brightness, boot logo, pictures, video and
 * resolution return synchronously. show renders a View to bytes and records its clickable areas
 * under the shared lock. It then registers a transfer through showView and streams the bytes in
 * chunks on an IO coroutine. currentTaskId ties the chunk loop, the service callbacks, cancelTask
 * and release together: whoever changes it stops the loop at the next chunk.
 */
package com.tordedex.component_client.secondaryScreen

import android.util.Log
import android.view.View

import com.tordedex.component.secondaryScreen.IResultCallback
import com.tordedex.component.secondaryScreen.ISecondaryScreen
import com.tordedex.component.secondaryScreen.PicData
import com.tordedex.component_client.Utils
import com.tordedex.component_client.data.secondaryScreen.ClickableArea
import com.tordedex.component_client.data.secondaryScreen.ClickableView
import com.tordedex.component_client.data.secondaryScreen.PicRect
import com.tordedex.component_client.mainThread

import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SecondaryScreenManager(private val iBinder: IViceScreenBinder) : ISecondaryScreen {

    companion object {
        const val TAG = "SecondaryScreenManager"

        /**
         * Lives in the companion object, so one lock is shared by every manager instance, not just
         * this one.
         */
        private val lock = Any()

        /**
         * 921,600 bytes per chunk; a 2,000,000-byte bitmap is sent as chunks of 921,600, 921,600
         * and 156,800 bytes, indexed 0 to 2.
         */
        private const val CHUNK_SIZE = 1024 * 900

        private const val VIEW_TRANS_TIMEOUT = 5
    }

    /**
     * Replaced by every show call, so the last caller receives all later notifications, including
     * those from an earlier transfer still finishing.
     */
    private var resultCallback: IResultCallback? = null

    private var serviceJob: CompletableJob? = null

    private var serviceScope: CoroutineScope? = null

    /**
     * Non-null only while a transfer owns it; set by a new show and cleared by cancelTask, release
     * or the owning coroutine's finally block.
     */
    private val currentTaskId = AtomicReference<String?>(null)

    /**
     * Parallel to clickableArea: entry i of clickableArea is clickableView[i].clickArea, rebuilt
     * on every show.
     */
    private var clickableView: MutableList<ClickableView> = mutableListOf()

    private var clickableArea: MutableList<ClickableArea> = mutableListOf()

    init {
        serviceJob = SupervisorJob()
        // A SupervisorJob keeps one failed transfer from cancelling sibling coroutines in the same
        // scope.
        serviceScope = CoroutineScope(Dispatchers.IO + serviceJob!!)
    }

    private fun handlerShow(
        view: View,
        picDataList: ArrayList<PicData>?,
        callback: IResultCallback?
    ) {
        // The lock covers validation, rendering and scheduling only; the launched chunk loop runs
        // later on an IO thread, outside the lock.
        synchronized(lock) {
            resultCallback = callback

            // Checks run in a fixed order, so a call failing several checks reports only the first
            // code: -10004, then -10001, -10003 and -10002.
            if (!Utils.isVersionCompatible()) {
                notifyFailure(
                    -10004,
                    "SDK Version is not match, please check."
                )
                return
            }
            if (!Utils.verifyBinderStatus()) {
                notifyFailure(-10001, "SDK not initialized, please initialize first.")
                return
            }

            if (view.width == 0 || view.height == 0) {
                notifyFailure(-10003, "Feature unsupported.")
                return
            }

            var hasIllegalParam = false
            if (picDataList != null) {
                // Every path is checked with no early exit; one illegal entry rejects the whole
                // call.
                for (picData in picDataList) {
                    if (!ScreenUtils.isImgResourceLegal(picData.path!!)) {
                        hasIllegalParam = true
                    }
                }
            }
            Log.d(TAG, "[SDK]Show View:: picDataList = $picDataList, pathValid = ${!hasIllegalParam}")
            if (hasIllegalParam) {
                notifyFailure(-10002, "Invalid parameter.")
                return
            }

            val bmpByte = ScreenUtils.viewToByteArray(view)
            if (bmpByte == null || bmpByte.isEmpty()) {
                notifyFailure(-10002, "View to byteArray abnormal.")
                return
            }

            // Clearing before traversal means performViewClick only matches views from the latest
            // show; clicks carrying older hash codes find nothing and are ignored.
            clickableView.clear()
            clickableArea.clear()
            clickableView.addAll(ScreenUtils.traverseViews(view))
            if (clickableView.isNotEmpty()) {
                for (i in clickableView.indices) {
                    val clickArea = clickableView[i].clickArea
                    clickableArea.add(clickArea)
                }
            }
            Log.d(TAG, "Clickable ViewCollection = $clickableView")

            val taskId = "SS_${System.currentTimeMillis()}"
            // Overwriting the id supersedes any running transfer: its loop sees a different id
            // before its next chunk and throws CancellationException, reported as -20005.
            currentTaskId.set(taskId)
            Log.d(TAG, "[SDK]Begin to send bmp data:: bmpByte = ${bmpByte.size}, CHUNK_SIZE = $CHUNK_SIZE, currentTaskId = ${currentTaskId.get()}")
            var pics: ArrayList<PicRect>? = null
            if (picDataList != null) {
                pics = ArrayList()
                for (picData in picDataList) {
                    val picRect = PicRect()
                    picRect.startX = picData.startX
                    picRect.startY = picData.startY
                    picRect.width = picData.width
                    picRect.height = picData.height
                    picRect.path = picData.path
                    pics.add(picRect)
                }
            }
            // A snapshot copy, so a later show clearing clickableArea cannot change what this
            // transfer sends.
            val areas = ArrayList(clickableArea)
            serviceScope?.launch {
                try {
                    // The transfer is registered with the total byte count before any chunk is
                    // sent; the service callbacks and the click listener are bound to this taskId.
                    iBinder?.showView(bmpByte.size, VIEW_TRANS_TIMEOUT, pics,areas,
                        object :
                            IShowCallbackBinder.Stub() {
                            override fun onFailure(errorCode: Int, msg: String?) {
                                Log.e(TAG, "[SDK]onFailure===>errorCode = $errorCode, msg = $msg")
                                // transmission timeout
                                if (errorCode == -20001) {
                                    cancelTask(taskId)
                                } else {
                                    notifyFailure(errorCode, msg?:"")
                                }
                            }

                            override fun onSuccess() {
                                Log.d(TAG, "[SDK]onSuccess===>")
                                notifySuccess()
                            }

                        },object : IBtnClickListenerBinder.Stub() {
                            // Arrives on a binder thread; performViewClick takes the lock and hops
                            // to the main thread itself.
                            override fun onClick(clickViewHashCode: Int) {
                                Log.e(TAG, "[SDK]onClick===>clickViewHashCode = $clickViewHashCode")
                                performViewClick(clickViewHashCode)
                            }
                        }, taskId)

                    // toList boxes every byte before chunking, and each chunk is converted back
                    // with toByteArray before sending.
                    bmpByte.toList().chunked(CHUNK_SIZE).forEachIndexed { index, chunk ->
                        Log.d(TAG, "[SDK]SEND...$index, chunk = ${chunk.size}, taskId = $taskId, currentTaskId = $currentTaskId")
                        // 检查任务是否有效
                        when {
                            // Validity is checked before each chunk, so cancellation takes effect
                            // at chunk boundaries and an already sent chunk is never recalled.
                            currentTaskId.get() == null ->
                                throw TimeoutException("Transmission timeout")

                            currentTaskId.get() != taskId ->
                                throw CancellationException("Task replaced by new task")
                        }
                        // The tag joins the chunk index and the task id, e.g. "2-SS_<millis>", so
                        // the service can order chunks and drop those of replaced tasks.
                        iBinder?.sendChunk(chunk.toByteArray(),index.toString() + "-" + taskId)
                        // Also runs after the last chunk, so three chunks add about 150 ms; a
                        // cancelled scope makes delay throw a CancellationException that lands in
                        // the catch as -20005.
                        delay(50) // 发送间隔
                    }

                } catch (e: Exception) {
                    handleException(taskId, e)
                } finally {
                    // Only the task that still owns currentTaskId clears the id. The callback stays
                    // set, so the service's later result and posted failures still reach it.
                    if (currentTaskId.compareAndSet(taskId, null)) {
                        Log.e(TAG, "[SDK] Task $taskId finished")
                    }
                }
            }
        }
    }

    private fun notifySuccess() {
        // Posted to the main thread; resultCallback is read when the block runs, so a callback
        // cleared by release in between receives nothing.
        mainThread {
            resultCallback?.onSuccess()
        }
    }

    internal fun notifyFailure(errorCode: Int, msg: String?) {
        mainThread {
            resultCallback?.onFailure(errorCode, msg)
        }
    }

    private fun handleException(taskId: String, e: Exception) {
        // TimeoutException means the service or cancelTask cleared the id, CancellationException
        // means a newer show replaced it; anything else, such as a RemoteException from the
        // binder, maps to -20004.
        val errorCode = when (e) {
            is TimeoutException -> -20001
            is CancellationException -> -20005
            else -> -20004
        }
        Log.e("SecondaryScreenManager", "[SDK] Exception in task $taskId: ${e.message}", e)
        // A null message is passed as the string "null".
        notifyFailure(errorCode, e.message.toString())
    }

    /**
     * compareAndSet clears the id only if it still holds this task's id; if another task owns it,
     * the second check leaves it untouched. Passing null succeeds when no task is running.
     */
    internal fun cancelTask(taskId: String?) {
        while (true) {
            // compareAndSet compares references; callers pass the same String object that
            // handlerShow stored.
            if (currentTaskId.compareAndSet(taskId, null)) {
                Log.e(TAG, "Cancelled task: $taskId")
                break
            }
            if (currentTaskId.get() != taskId) break
        }
    }

    /**
     * Matches on the hashCode field recorded with each clickable area, clicks only the first match
     * and posts the click to the main thread.
     */
    internal fun performViewClick(clickViewHashCode:Int) {

        synchronized(lock) {
         for (i in clickableView.indices) {
             if (clickableView[i].clickArea.hashCode == clickViewHashCode) {
                 val child = clickableView[i].child
                 mainThread {
                     child.performClick()
                 }
                 break
             }
         }
        }
    }

    fun release() {
        try {
            // Clearing the id first makes any running chunk loop throw at its next check, even
            // before the job cancellation reaches it.
            currentTaskId.set(null)

            clickableView.clear()
            clickableArea.clear()
            // 取消所有协程并释放资源
            serviceJob?.cancel()
            resultCallback = null
        } catch (e: Exception) {
            Log.e(TAG, "Release error: ${e.message}")
        }
    }

    /**
     * 获取屏幕分辨率
     */

    override fun getScreenResolution(): IntArray? {
        // Any failed check or binder exception yields null rather than an error code.
        if (!Utils.isVersionCompatible()) {
            return null
        }
        if (!Utils.verifyBinderStatus()) {
            return null
        }

        return try {
            iBinder.screenResolution
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Get screen resolution error, errorMessage: ${e.message}")
            null
        }
    }

    /**
     * 开启关闭屏幕
     */

    override fun power(on: Boolean): Int {
        // Same code scheme as show: -10004 version, -10001 binder, -20004 binder exception;
        // otherwise the service's own result.
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }

        try {
            return iBinder.power(on)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Control power error, errorMessage: ${e.message}")
            return -20004
        }
    }

    override fun setBootLogo(filePath: String): Int {
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }
        // Boot logos go through the background-resource check, not the image check used by
        // showPic.
        if (!ScreenUtils.isBkgResourceLegal(filePath)) {
            return -10002
        }
        try {
            return iBinder.setBootLogo(filePath)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Set boot logo error, errorMessage: ${e.message}")
            return -20004
        }
    }

    /**
     * 设置副屏的亮度
     * @param value 亮度值范围（0~100）
     */
    override fun setBrightness(value: Int): Int {
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }
        Log.d(TAG, "[SDK]brightness:: value = $value")
        // Both ends are accepted: 0 and 100 pass, while -1 or 101 return -10002 without calling
        // the binder.
        if (value < 0 || value > 100) {
            return -10002
        }
        try {
            return iBinder.setBrightness(value)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Set brightness error, errorMessage: ${e.message}")
            return -20004
        }
    }

    /**
     * 显示图片
     * @param picPath 图片的目录
     */
    override fun showPic(picPath: String): Int {
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }

        if (!ScreenUtils.isImgResourceLegal(picPath)) {
            return -10002
        }

        try {
            Log.e(TAG, "[SDK]iBinder: $iBinder")
            return iBinder.showPic(picPath)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Show picture error, errorMessage: ${e.message}")
            return -20004
        }
    }

    /**
     * 显示本地视频
     * @param videoPath 视频的本地目录
     */
    override fun showVideo(videoPath: String): Int {
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }

        if(!ScreenUtils.isVideoResourceLegal(videoPath)) {
            return -10002
        }

        try {
            return iBinder.showVideo(videoPath)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Show video error, errorMessage: ${e.message}")
            return -20004
        }
    }

    /**
     * 开始轮播多张图片
     * @param picPathList 图片列表的目录
     * @param intervalSeconds 图片切换间隔时间(秒)
     */
    override fun showPic(picPathList: ArrayList<String>, intervalSeconds: Int): Int {
        if (!Utils.isVersionCompatible()) {
            return -10004
        }
        if (!Utils.verifyBinderStatus()) {
            return -10001
        }

        var hasIllegal = false
        // An empty list passes the path check and is forwarded as long as the interval is
        // positive.
        for (path in picPathList) {
            if (!ScreenUtils.isImgResourceLegal(path)) hasIllegal = true
        }
        Log.d(TAG, "[SDK]Show pictures:: picPathList = $picPathList, pathValid = ${!hasIllegal}, intervalSeconds = $intervalSeconds")
        if (hasIllegal) {
            return -10002
        }
        // Checked after the paths, so a call with both a bad path and interval 0 still returns
        // -10002.
        if(intervalSeconds <= 0) {
            return -10002
        }


        try {
            return iBinder.showPicList(picPathList, intervalSeconds)
        } catch (e: Exception) {
            Log.e(TAG, "[SDK]Show pictures error, errorMessage: ${e.message}")
            return -20004
        }
    }

    override fun show(
        view: View,
        callback: IResultCallback?
    ) {
        // Passing null sends no picture rectangles, only the rendered view and its clickable
        // areas.
        handlerShow(view, null, callback)
    }

    override fun show(
        view: View,
        picDataList: ArrayList<PicData>?,
        callback: IResultCallback?
    ) {
        handlerShow(view, picDataList, callback)
    }

}
