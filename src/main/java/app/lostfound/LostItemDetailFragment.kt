/*
 * Shows one lost-and-found item in detail. newInstance turns the LostItem into a JSON string with
 * Gson and stores it under the "lost_item" argument, and onViewCreated parses it back to fill the
 * title, contact, date and HTML description views. Tapping an image in the description opens a
 * full-screen viewer with a scene transition, and tapping the contact number opens the dialer.
 * onResume and onPause switch a hosting NotifyActivity between a titled header without tabs and
 * its normal tabs.
 */
package app.lostfound

import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.common.ImageActivity
import cn.dalrivex.shuntongbus.model.LostItem
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity
import com.zzhoujay.richtext.RichText
import ui.base.BaseFragment
import util.ToastUtils

class LostItemDetailFragment : BaseFragment() {

    companion object {
        /**
         * The "lost_item" key must match the one read in onViewCreated, and the same Gson mapping
         * is used both ways, so only what Gson writes and reads back reaches the screen.
         */
        fun newInstance(lostItem: LostItem): LostItemDetailFragment {
            val args = Bundle()
            val json = com.google.gson.Gson().toJson(lostItem)
            args.putString("lost_item", json)
            val fragment = LostItemDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun openImageViewer(images: List<String>, position: Int) {
        val intent = Intent(
            context,
            ImageActivity::class.java
        )
        // putStringArrayListExtra takes an ArrayList, so the images are copied into one; "photos"
        // and "index" are the extras ImageActivity is started with.
        val list = ArrayList<String>()
        list.addAll(images)
        intent.putStringArrayListExtra("photos", list)
        intent.putExtra("index", position)

        // The options bundle asks for an activity scene transition built from the hosting
        // activity.
        val options = ActivityOptions
            .makeSceneTransitionAnimation(activity)

        startActivity(intent, options.toBundle())
    }

    private fun dialPhone(v: View) {
        val intent = Intent(Intent.ACTION_DIAL)
        // The clicked view is cast to TextView and its shown text becomes the number, so text
        // 12345 gives tel:12345. ACTION_DIAL only fills in the dialer and does not place the call.
        val data = Uri.parse("tel:" + (v as TextView).text)
        intent.setData(data)
        startActivity(intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_item_lost_detail, container, false)
    }


    override fun onPause() {
        super.onPause()
        // Brings back the tabs that onResume hid when this screen is left. The type check keeps
        // the cast from failing under any other host.
        if (activity is NotifyActivity) (activity as NotifyActivity).showTabs()
    }

    override fun onResume() {
        super.onResume()
        if (activity is NotifyActivity) (activity as NotifyActivity).showTitleHideTabs("失物详情")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, nothing is bound and the views keep their layout defaults.
        if (arguments != null) {
            val json = arguments!!.getString("lost_item")
            val gsonHelper = com.google.gson.Gson()
            val lostItem: LostItem = gsonHelper.fromJson(json, LostItem::class.java)
            requireView().findViewById<TextView>(R.id.txtBusUser)
                .setText(lostItem.contact)
            requireView().findViewById<TextView>(R.id.txtBusTitle)
                .setText(lostItem.title)
            // imageClick hands over the image sources found in the HTML and the tapped index,
            // which go straight to openImageViewer.
            val richText = RichText.fromHtml(lostItem.content)
                .imageClick { images, position -> openImageViewer(images, position) }
            richText.into(requireView().findViewById<View>(R.id.txtBusDescription) as TextView)
            requireView().findViewById<TextView>(R.id.txtBusTime)
                .setText(
                    context?.let {
                        ToastUtils.formatDate(
                            it,
                            lostItem.createdAt
                        )
                    }
                )
            requireView().findViewById<TextView>(R.id.txtBusContact)
                .setText(lostItem.contact)
            // The contact view doubles as the dial button, and dialPhone reads its text only when
            // it is clicked.
            val phoneView = requireView().findViewById<TextView>(R.id.txtBusContact)
            phoneView.setOnClickListener { dialPhone(it) }
        }
    }


}
