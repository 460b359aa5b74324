package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of LoginRegister: the token to store when Success is true, else the reason in Message.
 */
data class LoginResponse(
    @SerializedName("Success")
    val success: Boolean,
    @SerializedName("Message")
    val message: String,
    @SerializedName("Token")
    val token: String?
)
