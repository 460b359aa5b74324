/*
 * Pairs a typeName string with a typevalue string, both read from JSON.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

data class Datanewolddegree(
    @SerializedName("typeName") val typeName: String,
    @SerializedName("typevalue") val typevalue: String
)
