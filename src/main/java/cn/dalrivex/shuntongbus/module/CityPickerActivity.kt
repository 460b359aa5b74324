/*
 * Lets the user pick a province, a city and an optional district from three cascading spinners
 * filled from a bundled JSON asset, then returns the choice to the caller as JSON. onCreate loads
 * the list, makes this activity the selection listener for all three spinners and gives each
 * spinner its own adapter; only the province adapter starts with data. Choosing a province refills
 * both the city and district adapters, while choosing a city refills only districts. The confirm
 * button builds an Address from the current selections, puts it in the "address" result extra and
 * finishes.
 */
package cn.dalrivex.shuntongbus.module

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.widget.Toolbar
import ui.base.BaseActivity
import cn.dalrivex.shuntongbus.R
import cn.dalrivex.shuntongbus.model.Address
import cn.dalrivex.shuntongbus.model.Province
import com.google.gson.Gson
import app.res.ResourceIds
import java.io.IOException
import java.nio.charset.StandardCharsets

class CityPickerActivity : BaseActivity(), AdapterView.OnItemSelectedListener {
    lateinit var provinceAdapter: ArrayAdapter<Province>
    lateinit var cityAdapter: ArrayAdapter<Province.City>
    lateinit var districtAdapter: ArrayAdapter<Province.City.District>

    /**
     * Ignores view. Province and city selections are read without null checks, while district is
     * copied only when the district spinner has a selection.
     */
    fun confirmSelection(activity: CityPickerActivity, view: View) {
        var address =
            Address(activity.findViewById<Spinner>(ResourceIds.provinceSpinner).selectedItem.toString(), activity.findViewById<Spinner>(ResourceIds.citySpinner).selectedItem.toString())
        if (activity.findViewById<Spinner>(ResourceIds.districtSpinner).selectedItem != null) {
            address.district = activity.findViewById<Spinner>(ResourceIds.districtSpinner).selectedItem.toString()
        }
        Intent().apply {
            putExtra("address", Gson().toJson(address))
        }.also { data ->
            activity.setResult(RESULT_OK, data)
        }
        activity.finish()

    }

    // Reads the bundled province/city/district list from the assets.
    fun loadProvinces(): List<Province>? {
        try {
            val ins = assets.open("city_list.json")
            // The buffer is sized from available() and filled by one read, which treats that value
            // as the whole asset length.
            val size = ins.available()
            val buffer = ByteArray(size)
            ins.read(buffer)
            ins.close()
            // The TypeToken subclass supplies the generic List<Province> type, which an erased
            // class literal cannot carry.
            return Gson().fromJson<List<Province>>(String(buffer, StandardCharsets.UTF_8), ProvinceListTypeToken().type)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_picker)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("地区选择")
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp)
        findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            confirmSelection(this, it)
        }
        // On a failed load this returns early, so the listeners and lateinit adapters below are
        // never set.
        val data = loadProvinces() ?: return
        findViewById<Spinner>(ResourceIds.provinceSpinner).onItemSelectedListener = this
        findViewById<Spinner>(ResourceIds.citySpinner).onItemSelectedListener = this
        findViewById<Spinner>(ResourceIds.districtSpinner).onItemSelectedListener = this
        provinceAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, data)
        cityAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ArrayList<Province.City>())
        districtAdapter =
            ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ArrayList<Province.City.District>())
        findViewById<Spinner>(ResourceIds.provinceSpinner).adapter = provinceAdapter
        findViewById<Spinner>(ResourceIds.citySpinner).adapter = cityAdapter
        findViewById<Spinner>(ResourceIds.districtSpinner).adapter = districtAdapter
        // The province spinner's selection callback, not this method, fills the city and district
        // lists for the chosen province.
        findViewById<Spinner>(ResourceIds.provinceSpinner).setSelection(0)
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Picks a branch by comparing the spinner's adapter with each lateinit adapter, so each
        // adapter identifies its spinner.
        when (parent.adapter as ArrayAdapter<*>) {
            provinceAdapter -> {
                cityAdapter.clear()
                cityAdapter.addAll(provinceAdapter.getItem(position)!!.children!!)
                cityAdapter.notifyDataSetChanged()
                districtAdapter.clear()
                // Districts come from city 0 because the city list was just replaced. For cities A
                // and B, A's districts are shown. This needs at least one city with non-null
                // children.
                districtAdapter.addAll(cityAdapter.getItem(0)!!.children!!)
                districtAdapter.notifyDataSetChanged()
                // The city picker goes back to that first city, so the shown city owns the districts.
                findViewById<Spinner>(ResourceIds.citySpinner).setSelection(0)
            }
            cityAdapter -> {
                districtAdapter.clear()
                districtAdapter.addAll(cityAdapter.getItem(position)!!.children!!)
                districtAdapter.notifyDataSetChanged()
            }
            else -> return
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
