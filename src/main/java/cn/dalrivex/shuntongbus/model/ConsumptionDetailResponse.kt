/*
 * Wraps the list of consumption records found under the JSON key Data.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class ConsumptionDetailResponse(
    @SerializedName("Data")val data:List<ConsumptionDetail>
)
