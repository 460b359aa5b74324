package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName as c_2
import java.util.Date

/**
 * userId, phoneNumber and both timestamps are read-only; the other fields, including totalAmount,
 * can be reassigned in place.
 */
data class UserInfo(
    @c_2("UserId")val userId:Int,
    @c_2("Name")var name:String,
    @c_2("Sex")var sex:Int,
    @c_2("Birthday")var birthday:String,
    @c_2("PhoneNumber")val phoneNumber: String,
    @c_2("IdCard")var idCard: String?,
    @c_2("UsertYPE")var userType: String?,
    @c_2("AvatarUrl")var avatarUrl: String?,
    @c_2("TotalAmount")var totalAmount:Double,
    @c_2("CreatedAt")val createdAt:Date,
    @c_2("UpdatedAt")val updatedAt:Date


)
