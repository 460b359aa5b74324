/*
 * Shows buses as checkable rows and keeps track of which ones the user has ticked. buses supplies
 * the rows, and selectedBuses holds the chosen ones, matched by busId. Ticking or unticking a box
 * updates selectedBuses and then calls onCheckChanged, while tapping a row calls onClick with that
 * bus. Every position reports the bus view type, so the banner holder is built only if a different
 * type value reaches onCreateViewHolder.
 */
package app.selectbus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import api.ApiConfig
import app.res.ResourceIds
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.BusInfo
import cn.dalrivex.shuntongbus.model.response.BusInfos
import com.bumptech.glide.Glide

class BusSelectAdapter(
    private val onClick: (BusInfos.BusInfo) -> Unit,
    private val onCheckChanged: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_BUS = 2
    }

    val buses = mutableListOf<BusInfos.BusInfo>()
    /**
     * Entries keep only the id and plate, and are rebuilt from BusInfos.BusInfo rows; each bind
     * reads this list to restore the checkbox state.
     */
    var selectedBuses = mutableListOf<BusInfo>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = if (viewType == ITEM_BUS) {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_bus, parent, false)
        BusViewHolder(view)
    } else {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_select_bus_banner, parent, false)
        BannerViewHolder(view)
    }

    override fun getItemCount() = buses.size

    override fun getItemViewType(position: Int) = ITEM_BUS

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BusViewHolder) {
            val car = buses[position]
            val isSelected = selectedBuses.any {
                it.busId == car.busId
            }
            holder.run {
                containerView.setOnClickListener {
                    onClick(car)
                }
                // The old listener is cleared before isChecked is set. Otherwise a recycled view
                // still checked for bus 5, rebound to an unselected bus 7, would fire the listener
                // that captured bus 5 and remove bus 5 from the selection.
                containerView.findViewById<CheckBox>(ResourceIds.checkBoxSB).setOnCheckedChangeListener(null)
                containerView.findViewById<CheckBox>(ResourceIds.checkBoxSB).isChecked = isSelected
                containerView.findViewById<CheckBox>(ResourceIds.checkBoxSB).setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedBuses.add(BusInfo(car.busId, car.busPlate))
                    } else {
                        // Removes only the first entry with this busId.
                        selectedBuses.firstOrNull { it.busId == car.busId }?.let {
                            selectedBuses.remove(it)
                        }
                    }
                    onCheckChanged()
                }
                bind(buses[position])
            }
        }
    }

    class BannerViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView)

    class BusViewHolder(val containerView: View) : RecyclerView.ViewHolder(containerView) {
        fun bind(info: BusInfos.BusInfo) {
            containerView.run {
                // Fills the plate, level and seat-count labels from the bound row.
                findViewById<TextView>(ResourceIds.textNameSB).text = "车牌：${info.busPlate}"
                findViewById<TextView>(ResourceIds.textAgeSB).text = "级别：${info.levelType}"
                findViewById<TextView>(ResourceIds.textPhoneSB).text = "座位数：${info.seats}"
                // The image URL is httpBaseUrl joined directly to the busImage path; the whole_bus
                // drawable is shown if loading fails.
                Glide.with(this)
                    .load(ApiConfig.httpBaseUrl + info.busImage)
                    .centerCrop()
                    .error(R.drawable.whole_bus)
                    .into(findViewById<ImageView>(ResourceIds.imageViewSB))
            }
        }
    }
}
