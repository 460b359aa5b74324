/*
 * Shows a planned route as a strip of steps, where each element of items is either a walking
 * segment or a bus line. getItemViewType sorts elements by type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it in. Every step except the last shows an arrow
 * pointing to the next one. setData must supply the list before any rows appear.
 */
package app.route

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.dalrivex.shuntongbus.R

import com.amap.api.services.busline.BusLineItem
import com.amap.api.services.route.RouteBusWalkItem

/**
 * 规划结果：导航相关View的RecyclerView的adapter
 */
class RouteNaviAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    @JvmField
    var items: List<Any>? = null

    /**
     * Only replaces the list reference and does not notify the RecyclerView, so a redraw depends
     * on the caller.
     */
    fun setData(objects: List<Any>) {
        items = objects
    }

    override fun getItemViewType(position: Int): Int {
        // Anything that is not a RouteBusWalkItem is treated as a bus line and later cast to
        // BusLineItem.
        return if (items!![position] is RouteBusWalkItem) {
            TYPE_WALK
        } else {
            TYPE_BUS_LINE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_BUS_LINE) {
            val busLineView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_navi_hor_route_name, parent, false)
            BusLineViewHolder(busLineView)
        } else {
            val walkView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_navi_hor_walk, parent, false)
            WalkViewHolder(walkView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BusLineViewHolder) {
            val item = items!![position] as BusLineItem
            // The arrow hides only on the final position. With 3 items, positions 0 and 1 show it
            // and 2 hides it.
            holder.bindBusLine(item, position != items!!.size - 1)
        } else if (holder is WalkViewHolder) {
            holder.bindWalk(position != items!!.size - 1)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so nothing binds before setData.
        return if (items == null) { 0 } else items!!.size
    }

    companion object {
        private const val TYPE_BUS_LINE = 0
        private const val TYPE_WALK = 1
    }

    class WalkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindWalk(visibleIcon: Boolean) {
            itemView.findViewById<ImageView>(R.id.iv_walk_arrow).visibility = if (visibleIcon) View.VISIBLE else View.GONE
        }

    }

    class BusLineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindBusLine(busLineItem: BusLineItem, visibleIcon: Boolean) {
            // 线路名只取第一个括号之前的部分
            itemView.findViewById<TextView>(R.id.tv_name).text = busLineItem.busLineName.split("\\(".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()[0]
            itemView.findViewById<ImageView>(R.id.iv_arrow).visibility = if (visibleIcon) View.VISIBLE else View.GONE
        }

    }
}
