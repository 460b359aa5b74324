package cn.dalrivex.shuntongbus.model.response

/**
 * ZfbStr keeps its capitalised spelling and, unlike the other models here, has no @SerializedName.
 */
data class AddCredit(
    val ZfbStr:String
)
