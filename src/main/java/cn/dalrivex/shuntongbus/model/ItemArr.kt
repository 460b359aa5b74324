/*
 * Same shape as FeeLists: an item name and a Double price read from JSON.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class ItemArr(
    @SerializedName("ItemName")val itemName:String,
    @SerializedName("Price")val price:Double
)
