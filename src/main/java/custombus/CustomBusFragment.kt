/*
 * Lets the user pick a region through CityPickerActivity and shows the result as text. The button
 * launches the picker, and the registered callback parses the returned "address" JSON with Gson
 * into an Address and writes its parts to regionText.
 */
package custombus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.Address
import cn.dalrivex.shuntongbus.module.CityPickerActivity
import com.google.gson.Gson
import ui.base.BaseFragment

/**
 * Custom bus: the region is picked with CityPickerActivity and shown.
 */
class CustomBusFragment : BaseFragment() {

    companion object {
        fun newInstance() = CustomBusFragment()
    }

    /**
     * Registered as a field initializer, so the launcher exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    private val regionPicker = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val json = result.data?.getStringExtra("address")
        // A cancelled pick or a missing extra leaves the shown region unchanged.
        if (result.resultCode != Activity.RESULT_OK || json == null) return@registerForActivityResult
        val address = Gson().fromJson(json, Address::class.java)
        // view may be gone when the result arrives. Null parts are skipped, so province "A", city
        // null and district "C" shows as "A C".
        view?.findViewById<TextView>(R.id.regionText)?.text =
            listOfNotNull(address.province, address.city, address.district).joinToString(" ")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_custom_bus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.pickRegionButton).setOnClickListener {
            regionPicker.launch(Intent(requireContext(), CityPickerActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on each resume, so the activity title matches this page whenever it comes back to
        // the front.
        activity?.title = "定制公交"
    }
}
