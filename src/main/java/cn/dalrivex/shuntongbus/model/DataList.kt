/*
 * Generic wrapper for a list of any type T stored under the JSON key Data.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class DataList<T>(
    @SerializedName("Data")val data:List<T>
)
