/*
 * Holds one read-only list of BusInfo entries, compared by value as a data class.
 */
package cn.dalrivex.shuntongbus.model

data class BusInfoDataList(val data: List<BusInfo>)
