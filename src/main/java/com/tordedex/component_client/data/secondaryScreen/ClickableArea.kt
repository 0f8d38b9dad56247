/*
 * Pairs a Rect with an integer hashCode and makes the pair Parcelable. The Parcel constructor must
 * read the Rect, then the Int, in the same order that writeToParcel writes them.
 */
package com.tordedex.component_client.data.secondaryScreen

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

class ClickableArea(val rect: Rect, val hashCode: Int) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Rect::class.java.classLoader)!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeParcelable(rect, flag);
        parcel.writeInt(hashCode);
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String = "ClickableArea(rect=$rect, hashCode=$hashCode)"

    companion object CREATOR : Parcelable.Creator<ClickableArea> {
        override fun createFromParcel(parcel: Parcel): ClickableArea {
            return ClickableArea(parcel)
        }

        override fun newArray(size: Int): Array<ClickableArea?> {
            return arrayOfNulls(size)
        }
    }
}
