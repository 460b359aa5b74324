/*
 * Order-creation result that Gson fills from the annotated JSON keys and that can also be written
 * to and restored from an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the
 * same field order and types.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TravelCreateOrderResponse(
    @SerializedName("ByBusTime")
    val byBusTime: String,
    @SerializedName("Id")
    val id: Int,
    @SerializedName("OrderNumber")
    val orderNumber: String,
    @SerializedName("Price")
    val price: Double,
    @SerializedName("Count")
    val count: Int,
    @SerializedName("UnitPrice")
    val unitPrice: Double,
    @SerializedName("RouteName")
    val routeName: String,
    @SerializedName("RouteType")
    val routeType: String,
    @SerializedName("Single")
    val single: String,
    @SerializedName("SiteEndName")
    val siteEndName: String,
    @SerializedName("SiteStartName")
    val siteStartName: String,
    @SerializedName("UpSite")
    val upSite: String
) : Parcelable {
    /**
     * Returns 0 because the parcel carries only strings, ints and doubles and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes all twelve properties in constructor order. createFromParcel reads them back by
     * position, so adding, removing or reordering a field here without the same change there
     * shifts values into the wrong properties.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(byBusTime)
        out.writeInt(id)
        out.writeString(orderNumber)
        out.writeDouble(price)
        out.writeInt(count)
        out.writeDouble(unitPrice)
        out.writeString(routeName)
        out.writeString(routeType)
        out.writeString(single)
        out.writeString(siteEndName)
        out.writeString(siteStartName)
        out.writeString(upSite)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TravelCreateOrderResponse> {
            override fun createFromParcel(parcel: Parcel): TravelCreateOrderResponse {
                // readString() returns String?, so each !! throws NullPointerException if a null
                // was written for that string slot.
                return TravelCreateOrderResponse(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readDouble(),
                    parcel.readInt(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            // Returns a null-filled array of the requested size for the framework to populate.
            override fun newArray(size: Int): Array<TravelCreateOrderResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
