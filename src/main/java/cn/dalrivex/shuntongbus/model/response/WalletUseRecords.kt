/*
 * Gson model for a JSON object whose "List" array holds record objects, with each property bound
 * to the capitalized key named in its @SerializedName.
 */
package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName
import java.util.Date

data class WalletUseRecords(
    @SerializedName("List") val list: List<Record>
) {
    data class Record(
        @SerializedName("CreateTime") val createTime: Date,
        @SerializedName("Id") val id: Long,
        @SerializedName("OrderName") val orderName: String,
        @SerializedName("OrderNumber") val orderNumber: String,
        @SerializedName("Price") val price: Double,
        @SerializedName("Type") val type: String,
        @SerializedName("VirtualPrice") val virtualPrice: Double,
        @SerializedName("Status") val status: Int
    )
}
