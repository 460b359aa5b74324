package cn.dalrivex.shuntongbus.model.response

/**
 * busIdArr carries no c_2 annotation; the list is non-null but may be empty.
 */
data class BusArr(
    val busIdArr:List<Int>
)
