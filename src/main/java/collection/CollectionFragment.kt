/*
 * Shows the stops saved in the collect_site file as a two-line list and hands the tapped one back
 * to the hosting activity. onCreateView reads and parses the file once, the adapter binds each
 * stop, and a tap calls onSiteSelected, which sets the activity's result and finishes it.
 */
package collection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.FileStorage
import app.core.JsonUtil
import cn.dalrivex.shuntongbus.model.CollectionBusSite
import com.google.gson.reflect.TypeToken

/**
 * 我的收藏：收藏的站点列表（文件 collect_site），选中后以 site_info 返回
 */
class CollectionFragment : Fragment() {

    companion object {
        fun newInstance(): CollectionFragment = CollectionFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val json = FileStorage.INSTANCE.readFile("collect_site", 1)
        // A null read or a null parse result falls to the empty list, so the screen shows no rows
        // instead of failing.
        val sites: List<CollectionBusSite> = json?.let {
            // The TypeToken carries the full List<CollectionBusSite> type, which a plain class
            // literal would lose to erasure.
            JsonUtil.INSTANCE.fromJson<List<CollectionBusSite>>(it, object : TypeToken<List<CollectionBusSite>>() {}.type)
        } ?: emptyList()
        // The list is built in code with no layout file, so container is not used.
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = SiteAdapter(sites)
        }
    }

    private fun onSiteSelected(site: CollectionBusSite) {
        // The site is serialized again with the same JsonUtil under "site_info", and the caller
        // must parse it back.
        requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("site_info", JsonUtil.INSTANCE.toJson(site)))
        requireActivity().finish()
    }

    private inner class SiteAdapter(val sites: List<CollectionBusSite>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val site = sites[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = site.siteName
            holder.itemView.findViewById<TextView>(android.R.id.text2).text = site.address
            // The listener is set on every bind, so a recycled row selects the site it currently
            // shows.
            holder.itemView.setOnClickListener { onSiteSelected(site) }
        }

        override fun getItemCount() = sites.size
    }
}
