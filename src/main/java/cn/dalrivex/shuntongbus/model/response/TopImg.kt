package cn.dalrivex.shuntongbus.model.response

import com.google.gson.annotations.SerializedName as c_2

data class TopImg(
    @c_2("Id")
    val id: Int,
    @c_2("PicUrl")
    val PicUrl: String
)
