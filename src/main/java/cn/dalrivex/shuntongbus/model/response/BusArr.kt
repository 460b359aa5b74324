package cn.dalrivex.shuntongbus.model.response

/**
 * busIdArr carries no @SerializedName; the list is non-null but may be empty.
 */
data class BusArr(
    val busIdArr:List<Int>
)
