/*
 * Holds an image path, position, size and delay, and makes them Parcelable. writeToParcel writes
 * delayMs last, even though it is declared second. The Parcel constructor must therefore follow
 * the write order exactly, or the values will land in the wrong fields.
 */
package com.tordedex.component_client.data.secondaryScreen

import android.os.Parcel
import android.os.Parcelable

// 图片控件
class PicRect : Parcelable {
    var path: String = ""

    /**
     * Defaults to 1000 unless it is set or read from a parcel.
     */
    var delayMs: Long = 1000L
    var startX: Int = 0
    var startY: Int = 0
    var width: Int = 0
    var height: Int = 0

    /**
     * Leaves every field at its default: an empty path, zero position and size, and a delayMs of
     * 1000.
     */
    constructor()

    override fun toString(): String {
        return "PicRect[path=$path, startX=$startX, startY=$startY, width=$width, height=$height, delayMs=$delayMs]"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(path)
        parcel.writeInt(startX)
        parcel.writeInt(startY)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeLong(delayMs)
    }

    constructor(parcel: Parcel) {
        // A null string read from the parcel becomes empty, which matches the field's default.
        this.path = parcel.readString() ?: ""
        this.startX = parcel.readInt()
        this.startY = parcel.readInt()
        this.width = parcel.readInt()
        this.height = parcel.readInt()
        this.delayMs = parcel.readLong()
    }

    companion object CREATOR : Parcelable.Creator<PicRect> {
        override fun createFromParcel(parcel: Parcel): PicRect {
            return PicRect(parcel)
        }

        override fun newArray(size: Int): Array<PicRect?> {
            return arrayOfNulls(size)
        }
    }
}
