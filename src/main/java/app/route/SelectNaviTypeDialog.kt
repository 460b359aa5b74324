/*
 * Shows a bottom sheet with three text choices and reports the picked one to the hosting activity
 * as a number: the first choice gives 1, the second gives 2, and any other click gives 3. The
 * activity receives the number only if it implements NaviTypeListener, and the sheet closes either
 * way.
 */
package app.route

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.ResourceIds
import cn.dalrivex.shuntongbus.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SelectNaviTypeDialog : BottomSheetDialogFragment(),
        View.OnClickListener {

    companion object {
        /**
         * The arguments start as an empty Bundle.
         */
        fun newInstance(): SelectNaviTypeDialog =
                SelectNaviTypeDialog().apply {
                    arguments = Bundle().apply {
                    }
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_select_navi_type, container, false)

    /**
     * The listeners are attached through this.view, which holds the layout just inflated by
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(ResourceIds.naviTypeFirstText) as TextView).setOnClickListener(this)
        (this.view?.findViewById<View>(ResourceIds.naviTypeSecondText) as TextView).setOnClickListener(this)
        (this.view?.findViewById<View>(ResourceIds.naviTypeThirdText) as TextView).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val navi = when (v.id) {
            ResourceIds.naviTypeFirstText -> 1
            ResourceIds.naviTypeSecondText -> 2
            else -> 3
        }

        (activity as? NaviTypeListener)?.onNaviTypeSelected(navi)
        // Closes the sheet even when no listener received the choice.
        dismiss()
    }

    interface NaviTypeListener {
        fun onNaviTypeSelected(naviType: Int)
    }
}
