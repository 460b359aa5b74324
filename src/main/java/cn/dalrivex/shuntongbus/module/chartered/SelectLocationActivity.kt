/*
 * Lets the user pick a place on an AMap map. A marker follows the camera's centre; when the camera
 * stops, LocationSearchViewModel reverse-geocodes that point. A keyword in the search box runs
 * searchPois in the view model's cityName instead. Both lookups fill the adapter through the
 * locations LiveData. Done returns the adapter's selected entry as Gson JSON under "location", or
 * warns when nothing is picked. The MapView receives each lifecycle callback, which it needs in
 * order to draw and release its resources.
 */
package cn.dalrivex.shuntongbus.module.chartered

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.selectbus.LocationListAdapter
import app.selectbus.LocationSearchViewModel
import cn.dalrivex.shuntongbus.R
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.google.gson.Gson
import ui.base.BaseActivity
import util.ToastUtils

/**
 * Place picker of the charter form: the marker at the map's centre is looked up with the places
 * around it, or places are searched by keyword; Done returns the picked one as JSON in "location".
 */
class SelectLocationActivity : BaseActivity() {
    private lateinit var mapView: MapView
    private lateinit var marker: Marker
    private lateinit var adapter: LocationListAdapter
    private lateinit var viewModel: LocationSearchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_location)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "选择位置"
        viewModel = ViewModelProvider(this, LocationSearchViewModel.LocationSearchViewModelFactory(this))
            .get(LocationSearchViewModel::class.java)
        adapter = LocationListAdapter(this)
        findViewById<RecyclerView>(R.id.locationList).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        viewModel.locations.observe(this) {
            adapter.setLocations(it)
            adapter.notifyDataSetChanged()
        }
        viewModel.loading.observe(this) {
            findViewById<View>(R.id.progressBar).visibility = if (it) View.VISIBLE else View.GONE
        }
        mapView = findViewById(R.id.mapView)
        // The MapView must get onCreate with the saved state before its map is read on the next
        // line.
        mapView.onCreate(savedInstanceState)
        val map = mapView.map
        // The marker is placed at the camera's starting target and only moved afterwards, so one
        // marker serves the whole screen.
        marker = map.addMarker(MarkerOptions().position(map.cameraPosition.target))
        map.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {
                // Moved on every camera frame, so the marker stays at the centre while the map is
                // dragged.
                marker.position = position.target
            }

            override fun onCameraChangeFinish(position: CameraPosition) {
                // The lookup runs once per finished move, not once per frame.
                viewModel.reverseGeocode(marker)
            }
        })
        map.moveCamera(CameraUpdateFactory.zoomTo(16f))
        findViewById<EditText>(R.id.searchEdit).setOnEditorActionListener { v, _, _ ->
            viewModel.searchPois(v.text.toString(), viewModel.cityName ?: "")
            // Returning true marks every editor action as handled, whichever key triggered it.
            true
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select_location, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any other item, such as the home arrow, falls to the default handling.
        if (item.itemId != R.id.action_done) return super.onOptionsItemSelected(item)
        val picked = adapter.selected
        if (picked == null) {
            ToastUtils.showToast(this, "请选择位置")
        } else {
            // The place is serialised with a fresh Gson, so the caller must parse the same field
            // layout back.
            setResult(RESULT_OK, Intent().putExtra("location", Gson().toJson(picked)))
            finish()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
