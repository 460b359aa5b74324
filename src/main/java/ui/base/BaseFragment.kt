package ui.base

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Base of the app's pages: a title for the tab that shows the page, a back-press hook the host
 * activity asks first, and helpers for the host's action bar.
 */
open class BaseFragment : Fragment() {

    open fun getTitle(): String = ""

    /**
     * True when the page consumed the back press; the host then does nothing more.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * Shows the title in the host's action bar, or as the activity title when it has none.
     */
    fun setTitle(title: String?) {
        val host = activity ?: return
        val bar = (host as? AppCompatActivity)?.supportActionBar
        if (bar != null) bar.title = title else host.title = title
    }

    /**
     * Makes the page's toolbar the host's action bar, with the up arrow when asked.
     */
    fun setupToolbar(toolbar: Toolbar, showBackArrow: Boolean) {
        val host = activity as? AppCompatActivity ?: return
        host.setSupportActionBar(toolbar)
        host.supportActionBar?.setDisplayHomeAsUpEnabled(showBackArrow)
    }
}
