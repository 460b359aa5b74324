/*
 * Holds a province and city, plus an optional, mutable district that defaults to null.
 */
package cn.dalrivex.shuntongbus.model

data class Address (
    val province: String,
    val city: String,
    var district: String? = null,
)
