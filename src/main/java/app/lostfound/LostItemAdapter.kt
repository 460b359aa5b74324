package app.lostfound

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.LostItem
import util.ToastUtils

/**
 * Lost item rows: title, date and the contact phone, which is tapped apart from the row.
 */
class LostItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(item: LostItem)
        fun onPhoneClick(phone: String)
    }

    private val items: MutableList<LostItem> = ArrayList()
    private var listener: OnItemClickListener? = null

    fun items(): MutableList<LostItem> = items

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_lost_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.lostItemTitle).text = item.title
        holder.itemView.findViewById<TextView>(R.id.lostItemDate).text = ToastUtils.formatDate(holder.itemView.context, item.createdAt)
        holder.itemView.findViewById<TextView>(R.id.lostItemPhone).apply {
            text = item.contact
            setOnClickListener { listener?.onPhoneClick(item.contact) }
        }
        holder.itemView.setOnClickListener { listener?.onItemClick(item) }
    }
}
