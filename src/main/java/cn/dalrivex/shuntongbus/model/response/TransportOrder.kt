/*
 * Gson deserializes this response: its JSON "List" array becomes a list of OrderInfo records, each
 * mapping capitalized JSON keys onto Kotlin properties.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

data class TransportOrder(
    @SerializedName("List") val list: List<OrderInfo>
) {
    /**
     * Gson fills these fields reflectively, so a key missing from the JSON leaves that property
     * null despite its non-null Kotlin type.
     */
    data class OrderInfo(
        @SerializedName("ByBusTime") val byBusTime: String,
        @SerializedName("CreateTime") val createTime: Date,
        @SerializedName("Id") val id: Int,
        @SerializedName("OrderNumber") val orderNumber: String,
        @SerializedName("Price") val price: Double,
        @SerializedName("RouteId") val routeId: Int,
        @SerializedName("RouteName") val routeName: String,
        @SerializedName("Status") val status: String
    )
}
