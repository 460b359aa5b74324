/*
 * Shows one notice that arrives as JSON in the fragment arguments. newInstance serializes a
 * NotifyInfo with Gson, and onViewCreated parses it back to fill the title, the HTML content and
 * the formatted creation time. The content is rendered by RichText after its alignment rewrite.
 * Tapping an image in the content opens ImageActivity with the image list and the tapped index.
 * onResume and onPause switch the host between a title bar and tabs, but only when the host is a
 * NotifyActivity.
 */
package app.notify

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.ResourceIds
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.common.ImageActivity
import cn.dalrivex.shuntongbus.model.NotifyInfo
import cn.dalrivex.shuntongbus.module.notify.NotifyActivity
import com.google.gson.Gson
import util.ToastUtils
import com.zzhoujay.richtext.RichText
import ui.base.BaseFragment

class NotifyDetailFragment : BaseFragment() {

    companion object {
        fun newInstance(info: NotifyInfo): NotifyDetailFragment {
            val data = Bundle()
            // The notice is stored as a JSON string under the "notify" key, and onViewCreated
            // reads that same key back, so the two must change together.
            data.putString("notify", Gson().toJson(info))
            val fragment = NotifyDetailFragment()
            fragment.arguments = data
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notify_detail, container, false)
    }

    override fun onPause() {
        super.onPause()
        // This undoes the onResume call, so the tabs come back whenever the detail view leaves the
        // foreground. Any other host activity is left untouched.
        if (activity is NotifyActivity) {
            (activity as NotifyActivity).showTabs()
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is NotifyActivity) {
            (activity as NotifyActivity).showTitleHideTabs("通知详情")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // RichText's cache directory is set before fromHtml runs. context!! throws if the fragment
        // is not attached.
        RichText.initCacheDir(context!!)
        // With no arguments, every text view keeps its layout default.
        if (arguments != null) {
            val gson = Gson()
            val data = arguments!!
            val info = gson.fromJson(data.getString("notify"), NotifyInfo::class.java)
            (this.view?.findViewById<View>(ResourceIds.notifyTitleText) as TextView).text = info.title
            // Each image tap passes on the image URLs RichText collected from the HTML and the
            // position of the tapped one.
            RichText.fromHtml(fixTextAlign(info.content))
                .imageClick { photos, index -> openImageViewer(photos, index) }
                .into(this.view?.findViewById<View>(ResourceIds.notifyContentText) as TextView?)
            (this.view?.findViewById<View>(ResourceIds.notifyTimeText) as TextView).text =
                context?.let { ToastUtils.format(it, info.createdAt) }
        }
    }

    private fun openImageViewer(photos: List<String?>, index: Int) {
        val intent = Intent(context, ImageActivity::class.java)
        // The list is copied because putStringArrayListExtra only accepts an ArrayList.
        val photoArray = ArrayList<String?>()
        photoArray.addAll(photos)
        intent.putStringArrayListExtra("photos", photoArray)
        intent.putExtra("index", index)
        // The transition options come from the host activity, so ImageActivity opens with a scene
        // transition.
        val options = ActivityOptions.makeSceneTransitionAnimation(activity).toBundle()
        startActivity(intent, options)
    }

    // Replaces left/right text alignment in the HTML with start/end.
    private fun fixTextAlign(raw: String): String {
        var raw = raw
        raw = raw.replace("text-align:right", "text-align:end")
        raw = raw.replace("text-align:left", "text-align:start")
        return raw
    }
}
