/*
 * Finds the clickable views under a root view and gives each its bounds in the root's coordinates,
 * renders a view to PNG bytes, and checks media file paths. traverseViews starts a depth-first
 * recursion that carries the root along, so calculateRelativeRect can walk each match's parent
 * chain back up to that root. The three resource checks share one rule: the file must exist first,
 * and only then is its lowercased extension compared with an allowed set.
 */
package com.tordedex.component_client.secondaryScreen

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.tordedex.component_client.data.secondaryScreen.ClickableArea
import com.tordedex.component_client.data.secondaryScreen.ClickableView
import java.io.ByteArrayOutputStream
import java.io.File

class ScreenUtils {
    companion object {
        private const val TAG = "ScreenUtils"
        /**
         * Results come in pre-order: a parent is listed before its children. The root itself is
         * listed if it qualifies.
         */
        fun traverseViews(rootView: View): List<ClickableView> {
            val views: MutableList<ClickableView> = mutableListOf()
            traverse(rootView, views, rootView)
            return views
        }

        /**
         * The bitmap takes the view's measured size, so the view must already be measured. A zero
         * width or height makes createBitmap throw, and the catch then returns null.
         */
        fun viewToByteArray(view: View): ByteArray? {
            return try {
                val bitmap = Bitmap.createBitmap(
                    view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888
                )
                view.draw(Canvas(bitmap))
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The bytes are read inside the block before use closes the stream.
                byteArrayOutputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                    byteArrayOutputStream.toByteArray()
                }
            } catch (e: Exception) {
                Log.e(TAG, "viewToByteArray:: ${e.message}")
                null
            }
        }

        /**
         * All three conditions must hold, so a clickable but invisible view is skipped. Its
         * children are still visited and judged on their own flags.
         */
        private fun hasClickListener(view: View): Boolean {
            return view.isClickable && view.visibility == View.VISIBLE && view.hasOnClickListeners()
        }

        /**
         * Example: the target has left 10, its parent has left 50 and scrollX 5, and the next
         * parent is the root with scrollX 0. That gives 10 + (50 - 5) - 0 = 55.
         */
        private fun calculateRelativeRect(target: View, root: View): Rect {
            var left = target.left
            var top = target.top
            var parent = target.parent
            // Stops at the root or at the first parent that is not a View
            while (parent != null && parent != root && parent is View) {
                left += (parent.left - parent.scrollX)
                top += (parent.top - parent.scrollY)
                parent = (parent as View).parent
            }
            // The loop stops before the root, so the root's own scroll is subtracted here and its
            // left/top are never added. The result is therefore relative to the root's top-left
            // corner.
            left -= root.scrollX
            top -= root.scrollY
            return Rect(left, top, left + target.width, top + target.height)
        }


        private fun traverse(
            root: View,
            clickableViews: MutableList<ClickableView>,
            view: View
        ) {
            if (hasClickListener(view)) {
                val relativeRect = calculateRelativeRect(view, root)
                val clickableView =
                    ClickableView(
                        view, clickArea = ClickableArea(
                            relativeRect, view.hashCode()
                        )
                    )
                clickableViews.add(clickableView)
            }
            // Children are visited even when this group matched, so clickable views nested inside
            // clickable groups are also collected.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    traverse(root, clickableViews, view.getChildAt(i))
                }
            }
        }


        /**
         * Because of getFileExtension's lowercasing, "CLIP.MP4" passes if the file exists.
         */
        fun isVideoResourceLegal(path: String): Boolean {
            if (!isResourceExist(path)) return false
            return ("mp4" == getFileExtension(path)
                    )
        }

        fun isImgResourceLegal(path: String): Boolean {
            if (!isResourceExist(path)) return false
            return when (getFileExtension(path)) {
                "gif", "png", "jpeg", "jpg" -> true

                else -> {
                    false
                }
            }
        }

        fun isBkgResourceLegal(path: String): Boolean {
            if (!isResourceExist(path)) return false
            return when (getFileExtension(path)) {
                "jpg", "bmp", "png" -> true

                else -> {
                    false
                }
            }
        }

        /**
         * "dir/a.JPG" gives "jpg". A path with no dot gives "", which matches none of the allowed
         * sets.
         */
        private fun getFileExtension(filePath: String): String {
            return filePath.substringAfterLast('.', "").lowercase()
        }

        /**
         * Null and blank paths are rejected before any file-system access.
         */
        private fun isResourceExist(filePath: String?): Boolean {
            if (filePath == null) return false
            if (filePath.isBlank()) return false
            val file = File(filePath)
            return file.exists()
        }
    }
}
