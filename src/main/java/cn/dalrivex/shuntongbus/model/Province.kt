package cn.dalrivex.shuntongbus.model

/**
 * A province of the region picker's list (asset city_list.json), with its cities and their
 * districts; the name is the label the pickers show.
 */
data class Province(val name: String, val children: List<City>?) {
    override fun toString() = name

    data class City(val name: String, val children: List<District>?) {
        override fun toString() = name

        data class District(val name: String) {
            override fun toString() = name
        }
    }
}
