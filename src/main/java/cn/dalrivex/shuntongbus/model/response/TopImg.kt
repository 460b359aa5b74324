package cn.dalrivex.shuntongbus.model.response

import g2.c_2

data class TopImg(
    @c_2("Id")
    val id: Int,
    @c_2("PicUrl")
    val PicUrl: String
)
