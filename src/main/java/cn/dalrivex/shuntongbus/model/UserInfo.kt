/*
 * Holds a user's profile and account total as Gson decodes it, mapping PascalCase JSON keys onto
 * camelCase Kotlin properties.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Id, phone number and both timestamps are read-only, while the other fields can change in place.
 * Only idCard, userType and avatarUrl are nullable, and the JSON key "UsertYPE" must match
 * exactly, case included.
 */
data class UserInfo(
    @SerializedName("UserId")val userId:Int,
    @SerializedName("Name")var name:String,
    @SerializedName("Sex")var sex:Int,
    @SerializedName("Birthday")var birthday:String,
    @SerializedName("PhoneNumber")val phoneNumber: String,
    @SerializedName("IdCard")var idCard: String?,
    @SerializedName("UsertYPE")var userType: String?,
    @SerializedName("AvatarUrl")var avatarUrl: String?,
    @SerializedName("TotalAmount")var totalAmount:Double,
    @SerializedName("CreatedAt")val createdAt:Date,
    @SerializedName("UpdatedAt")val updatedAt:Date


)
