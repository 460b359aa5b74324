package cn.dalrivex.shuntongbus.model

/**
 * Holds the route list; unlike SiteData, `data` has no c_2 key.
 */
data class RouteSearchResponse(
    val data: List<RouteInfo>
)
