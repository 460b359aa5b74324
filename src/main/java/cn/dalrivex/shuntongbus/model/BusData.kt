/*
 * Groups four lists read by Gson under keys identical to the property names; a missing key leaves
 * its list null despite the non-null type.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class BusData(
    @SerializedName("databusmodel")
    val databusmodel: List<Databusmodel>,
    @SerializedName("databususe")
    val databususe: List<Databususe>,
    @SerializedName("dataleveltype")
    val dataleveltype: List<Dataleveltype>,
    @SerializedName("datanewolddegree")
    val datanewolddegree: List<Datanewolddegree>
)
