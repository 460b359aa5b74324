package cn.dalrivex.shuntongbus.model

// 搜索结果：选中的线路及方向，按站点搜索时带上该站点
data class SearchResult @JvmOverloads constructor(
        val routeId: Int,
        val businessType: Int,
        val site: SiteInfo? = null
)
