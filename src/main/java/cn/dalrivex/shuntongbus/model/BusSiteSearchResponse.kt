/*
 * Wraps the SiteInfo list that Gson reads from the SiteInfos key.
 */
package cn.dalrivex.shuntongbus.model

import com.google.gson.annotations.SerializedName

@Suppress("PropertyName")
data class BusSiteSearchResponse(
    @SerializedName("SiteInfos")
    val siteInfos: List<SiteInfo>
)
