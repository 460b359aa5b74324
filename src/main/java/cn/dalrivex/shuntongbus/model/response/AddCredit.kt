package cn.dalrivex.shuntongbus.model.response

/**
 * ZfbStr keeps its capitalised spelling and, unlike the other models here, has no c_2 annotation.
 */
data class AddCredit(
    val ZfbStr:String
)
