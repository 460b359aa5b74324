/*
 * Maps one fee item, reading its ItemName key and a numeric Price as a Double.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class FeeLists(
    @SerializedName("ItemName")val itemName:String,
    @SerializedName("Price")val price:Double
)
