/*
 * Carries an order-check result and implements Parcelable, so it can be passed in Android Intents
 * or Bundles. writeToParcel and createFromParcel must keep the same order and types: count,
 * orderNum, price, siteName, time.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class CheckOrderResponse(
    @SerializedName("Count")
    val count: Int,
    @SerializedName("OrderNum")
    val orderNum: String,
    @SerializedName("Price")
    val price: Double,
    @SerializedName("SiteName")
    val siteName: String,
    @SerializedName("Time")
    val time: String
) : Parcelable {
    /**
     * Android finds the static CREATOR field on the class to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<CheckOrderResponse> {
        override fun createFromParcel(parcel: Parcel): CheckOrderResponse {
            // Reads fields in exactly the write order, and each !! throws if a string comes back
            // null.
            return CheckOrderResponse(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CheckOrderResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(count)
        parcel.writeString(orderNum)
        parcel.writeDouble(price)
        parcel.writeString(siteName)
        parcel.writeString(time)
    }
}
