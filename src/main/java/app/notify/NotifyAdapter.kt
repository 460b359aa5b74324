package app.notify

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.LoadMoreViewHolder
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.NotifyInfo
import util.ToastUtils

/**
 * Notice rows (title and time), then the load-more footer row, which shows loadMoreState.
 */
class NotifyAdapter(
    private val onItemClick: (NotifyInfo) -> Unit,
    private val onLoadMore: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items: MutableList<NotifyInfo> = ArrayList()
    var loadMoreState = -1

    override fun getItemCount() = items.size + 1

    override fun getItemViewType(position: Int) = if (position == items.size) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == 1) return LoadMoreViewHolder(inflater.inflate(R.layout.item_loading, parent, false), onLoadMore)
        return object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_notify, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadMoreViewHolder) return holder.bindState(loadMoreState)
        val info = items[position]
        holder.itemView.findViewById<TextView>(R.id.notifyItemTitle).text = info.title
        holder.itemView.findViewById<TextView>(R.id.notifyItemTime).text = ToastUtils.format(holder.itemView.context, info.createdAt)
        holder.itemView.setOnClickListener { onItemClick(info) }
    }
}
