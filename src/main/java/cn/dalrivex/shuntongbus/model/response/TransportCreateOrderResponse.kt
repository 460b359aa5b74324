/*
 * Gson fills this created transport order from the server's JSON keys, and Parcelable lets it
 * travel in Intents or Bundles. writeToParcel writes the twelve properties in declaration order,
 * and CREATOR reads them back in that same order, so both lists must change together.
 */
package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TransportCreateOrderResponse(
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
     * Returns 0 because no property is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each property goes through its typed Parcel writer, and flags is ignored because nothing
     * nested is written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out){
            writeString(byBusTime)
            writeInt(id)
            writeString(orderNumber)
            writeDouble(price)
            writeInt(count)
            writeDouble(unitPrice)
            writeString(routeName)
            writeString(routeType)
            writeString(single)
            writeString(siteEndName)
            writeString(siteStartName)
            writeString(upSite)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<TransportCreateOrderResponse> = object :
            Parcelable.Creator<TransportCreateOrderResponse> {
            // Each read must match writeToParcel's order and type. Each !! throws
            // NullPointerException if a string was written as null.
            override fun createFromParcel(parcel: Parcel): TransportCreateOrderResponse {
                return TransportCreateOrderResponse(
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

            // Returns an array of the requested size whose slots all start null.
            override fun newArray(size: Int): Array<TransportCreateOrderResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
