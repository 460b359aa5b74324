package cn.dalrivex.shuntongbus.model

/**
 * Holds the route list; unlike SiteData, `data` has no @SerializedName key.
 */
data class RouteSearchResponse(
    val data: List<RouteInfo>
)
