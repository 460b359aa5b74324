/*
 * Lets a bus id and plate pair be passed through Android Parcels by writing and reading both
 * fields by hand.
 */
package cn.dalrivex.shuntongbus.model

import android.os.Parcel
import android.os.Parcelable

data class BusInfo(
    val busId: Int,
    val Plate: String
) : Parcelable {
    companion object {
        @JvmField
        @Suppress("unused")
        val CREATOR: Parcelable.Creator<BusInfo> = object : Parcelable.Creator<BusInfo> {
            // Reads in the same order writeToParcel writes, int then string; the !! holds because
            // Plate is non-null when written.
            override fun createFromParcel(parcel: Parcel): BusInfo =
                BusInfo(parcel.readInt(), parcel.readString()!!)

            override fun newArray(size: Int): Array<BusInfo?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(busId)
        out.writeString(Plate)
    }
}
