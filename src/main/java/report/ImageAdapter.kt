/*
 * Shows picked image paths followed by one trailing add cell. The add cell is always the last
 * position, and its view type, layout and click handling differ from those of the image cells.
 */
package report

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.dalrivex.shuntongbus.R
import com.bumptech.glide.Glide

/**
 * The attachments of a new report (file paths), each with a remove button, then an "add" cell.
 * The listener does the adding, opening and removing; the caller changes images and notifies.
 */
class ImageAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    interface Listener {
        fun onAddImageClicked()
        fun onImageClicked(image: String)
        fun onImageRemoved(index: Int)
    }

    /**
     * The caller edits this list and then notifies the adapter, because the adapter never changes
     * it.
     */
    val images: MutableList<String> = ArrayList()

    /**
     * The extra cell is the add button. Two images give three cells: positions 0 and 1 are images
     * and position 2 is the add cell.
     */
    override fun getItemCount() = images.size + 1

    /**
     * View type 1 is only the position just past the last image.
     */
    override fun getItemViewType(position: Int) = if (position == images.size) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 1) R.layout.item_report_image_add else R.layout.item_report_image
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == images.size) {
            holder.itemView.setOnClickListener { listener.onAddImageClicked() }
            return
        }
        val image = images[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.reportImage)
        // Glide loads the path itself, center-cropped into the thumbnail.
        Glide.with(imageView).load(image).centerCrop().into(imageView)
        imageView.setOnClickListener { listener.onImageClicked(image) }
        holder.itemView.findViewById<ImageView>(R.id.reportImageRemove).setOnClickListener {
            // The position is read when the click happens, not when the cell is bound, so it stays
            // right after earlier removals shift the rows. It can be -1 when RecyclerView has no
            // position for the holder.
            listener.onImageRemoved(holder.adapterPosition)
        }
    }
}
