package cn.dalrivex.shuntongbus.model.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as c_2

data class TransportCreateOrderResponse(
    @c_2("ByBusTime")
    val byBusTime: String,
    @c_2("Id")
    val id: Int,
    @c_2("OrderNumber")
    val orderNumber: String,
    @c_2("Price")
    val price: Double,
    @c_2("Count")
    val count: Int,
    @c_2("UnitPrice")
    val unitPrice: Double,
    @c_2("RouteName")
    val routeName: String,
    @c_2("RouteType")
    val routeType: String,
    @c_2("Single")
    val single: String,
    @c_2("SiteEndName")
    val siteEndName: String,
    @c_2("SiteStartName")
    val siteStartName: String,
    @c_2("UpSite")
    val upSite: String
) : Parcelable {
    /**
     * No file descriptors are written, so no content flags apply.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is the parcel layout. createFromParcel reads in this exact sequence, so reorder
     * or add fields in both places together.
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
        /**
         * JvmField exposes CREATOR as a static field, where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TransportCreateOrderResponse> = object :
            Parcelable.Creator<TransportCreateOrderResponse> {
            override fun createFromParcel(parcel: Parcel): TransportCreateOrderResponse {
                // The !! checks hold for parcels from writeToParcel because every String property
                // is non-null. A null string would throw here.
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

            override fun newArray(size: Int): Array<TransportCreateOrderResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
