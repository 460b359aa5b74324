package cn.dalrivex.shuntongbus.model

import okhttp3.WebSocket

/**
 * An event of the bus socket: socketBusStatus is null for the opening event.
 */
data class SocketInfo(
    val webSocket: WebSocket,
    val socketBusStatus: SocketBusStatus?
)
