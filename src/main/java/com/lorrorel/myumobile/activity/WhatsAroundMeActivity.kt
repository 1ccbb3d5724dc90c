/*
 * Shows the outlets of a list of deals on a Google map, keeping only those within a selectable
 * radius of the device's latest location. onCreate reads the deals from the intent and flattens
 * their outlets once. initViews then installs the location callback, asks for the last known
 * location and requests the map asynchronously. Every redraw clears the map and filters the
 * outlets again against lastLocation; redraws happen on a location fix, on map readiness and on a
 * radius change. Tapping a marker fills a card with its deal, and a successful DealActivity result
 * is passed back to this activity's caller.
 */
package com.lorrorel.myumobile.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.Html
import android.view.View
import android.widget.AdapterView
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnSuccessListener
import com.lorrorel.library.CommonUtils
import com.lorrorel.library.ImageLoader
import com.lorrorel.library.Logger
import com.lorrorel.library.OKey
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.model.Deal
import com.lorrorel.myumobile.model.Outlet
import com.lorrorel.myumobile.util.ActivityLauncher
import kotlinx.android.synthetic.main.activity_whats_around_me.*
import org.json.JSONObject

class WhatsAroundMeActivity : CommonActivity(), View.OnClickListener, AdapterView.OnItemSelectedListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private var map: GoogleMap? = null

    private var markerIcon: BitmapDescriptor? = null

    private var selectedDeal: Deal? = null

    private var selectedOutlet: Outlet? = null

    private var deals = ArrayList<Deal>()

    private var outlets = ArrayList<Outlet>()

    /**
     * Radius in metres, compared with Location.distanceTo. The starting 2000 matches spinner
     * position 0.
     */
    private var radius = 2000.0

    private val title = "What's Around Me"

    companion object {
        private val TAG = WhatsAroundMeActivity::class.java.toString()
    }

    /**
     * This placeholder is replaced in createLocationCallback during initViews, before onResume
     * registers it. stopLocationUpdates can remove only the instance that was registered, so
     * replacing the callback while updates run would leave the old one active.
     */
    private var locationCallback: LocationCallback = LocationCallback()

    // Adds a marker for every outlet within the radius
    private fun addOutletMarkers() {
        // While lastLocation is null the filter returns an empty list, so nothing is drawn.
        val nearbyOutlets = filterOutletsWithinRadius(this.outlets, radius)
        map?.let {
            Logger.info(TAG, "Outlet List : $nearbyOutlets")
            nearbyOutlets.forEach { outlet ->
                map?.addMarker(MarkerOptions().position(outlet.toLatLng()).icon(markerIcon))
                        ?.setTag(outlet)
            }
        }
    }

    private fun moveCameraToCurrentLocation() {
        // The !! throws if lastLocation is null. Every caller sets or checks it first.
        map?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(lastLocation?.latitude!!, lastLocation?.longitude!!)))
    }

    private fun fitMapToRadius() {
        if (lastLocation != null) {
            val latitude = lastLocation?.latitude!!
            val longitude = lastLocation?.longitude!!
            // The offsets are in degrees because they are added to coordinates. They form a box
            // centred on the device. For example, at (3.0, 101.0) with both offsets 0.018, the box
            // runs from (2.982, 100.982) to (3.018, 101.018), with 100 px of padding.
            val latOffset = CommonUtils.latitudeOffset(latitude, longitude, radius)
            val lngOffset = CommonUtils.longitudeOffset(latitude, longitude, radius)
            val southwest = LatLng(latitude - latOffset, longitude - lngOffset)
            val northeast = LatLng(latitude + latOffset, longitude + lngOffset)
            val bounds = LatLngBounds(southwest, northeast)

            map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
        }
    }

    private fun stopLocationUpdates() {
        fusedClient()?.removeLocationUpdates(locationCallback)
    }

    /**
     * The permission is checked in onResume before this is called.
     */
    @SuppressLint("MissingPermission")
    private fun startLocationUpdates() {
        fusedClient()?.requestLocationUpdates(locationData(), locationCallback, null)
    }

    private fun enableMyLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map?.isMyLocationEnabled = true
        } else {
            // The answer comes back in onRequestPermissionsResult, which then calls
            // requestLastLocation.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), OKey.PermissionCodes.LOCATION)
        }
    }

    private fun requestLastLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The listener is scoped to this activity, so it is dropped when the activity stops. A
            // null location means no fix is known yet, and the map keeps its current view.
            fusedClient()?.lastLocation?.addOnSuccessListener(this, OnSuccessListener<Location> { location ->
                if (location != null) {
                    lastLocation = location
                    map?.clear()
                    moveCameraToCurrentLocation()
                    addOutletMarkers()
                }
            })
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), OKey.PermissionCodes.LOCATION)
        }
    }

    private fun createLocationCallback() {
        // Each fix replaces lastLocation and redraws the markers. Unlike requestLastLocation, it
        // does not move the camera.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                lastLocation = locationResult.lastLocation
                map?.clear()
                addOutletMarkers()
            }
        }
    }

    private fun collectOutlets(deals: ArrayList<Deal>): ArrayList<Outlet> {
        // Concatenates every deal's outlet list, e.g. [A,B] and [C] give [A,B,C]. It then drops
        // outlets whose latitude or longitude is exactly 0.0. The isNotEmpty guard is needed
        // because reduce throws on an empty list.
        return deals.map {
            it.outletLocations
        }.run {
            if (isNotEmpty()) reduce { result, arrayListElement -> ArrayList(result + arrayListElement) }
                    .filter { it.latitude != 0.0 && it.longitude != 0.0 } as ArrayList<Outlet>
            else ArrayList<Outlet>()
        }
    }

    private fun filterOutletsWithinRadius(outlets: ArrayList<Outlet>, maxDistance: Double): ArrayList<Outlet> {
        if (lastLocation != null) {
            val filteredList = ArrayList<Outlet>()

            outlets.forEach {
                // The test is inclusive, so an outlet exactly maxDistance metres away is kept.
                if (it.toLocation().distanceTo(lastLocation!!) <= maxDistance) {
                    filteredList.add(it)
                }
            }

            return filteredList
        }

        return ArrayList()
    }

    /**
     * The map may become ready before or after the first location fix. If lastLocation already
     * exists, markers are drawn here; otherwise the camera falls back to the session default until
     * a fix triggers a redraw.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        map = googleMap
        map?.setOnMarkerClickListener(this)
        val uiSettings = map?.uiSettings
        uiSettings?.setZoomControlsEnabled(true)
        enableMyLocation()

        if (lastLocation != null) {
            map?.clear()
            moveCameraToCurrentLocation()
            addOutletMarkers()
        } else {
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionInfo.defaultLatLng, SessionInfo.defaultZoom))
        }

    }

    override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        when(pos) {
            // Positions 0 to 2 map to 2, 5 and 10 km. Any other position keeps the previous radius
            // but still redraws and refits.
            0 -> radius = 2000.0
            1 -> radius = 5000.0
            2 -> radius = 10000.0
        }

        map?.clear()
        addOutletMarkers()
        fitMapToRadius()
    }

    override fun onNothingSelected(adapterView: AdapterView<*>?) {
        // do nothing
    }

    override fun onMarkerClick(marker: Marker?): Boolean {
        // The safe cast yields null for a marker without an Outlet tag. Then no deal matches and
        // false is returned, leaving the click to the map's default handling. Returning true
        // consumes it.
        selectedOutlet = marker?.tag as? Outlet
        deals.firstOrNull { it.campaignId == selectedOutlet?.campaignId }?.let {
            selectedDeal = it
            ll_item.visibility = View.VISIBLE
            tv_name.text = selectedDeal?.merchantName
            // fromHtml strips the markup so the summary shows as plain text.
            tv_summary.text = Html.fromHtml(selectedDeal!!.title).toString()
            ImageLoader.load(this, selectedDeal!!.detailBanner).into(iv_icon)

            return true
        }

        return false
    }

    override fun onDialogResult(dialogTag: String, payload: Bundle?) {
        // The settings dialog retries the location lookup, and the permission dialog sends the
        // user to the app settings.
        if (dialogTag == OKey.DialogTags.SHOW_LOCATION_SETTINGS)
        {
            requestLastLocation()
        }
        else if(dialogTag == OKey.DialogTags.SHOW_LOCATION_PERMISSION)
        {
            CommonUtils.openAppSettings(this)
        }
        else
        {
            super.onDialogResult(dialogTag, payload)
        }
    }

    override fun onJsonSuccess(response: JSONObject, tag: String, payload: Bundle?) {
        // do nothing
    }

    override fun onAfterLoadingEnd(tag: String) {

    }

    override fun onAfterLoadingStart(tag: String) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from DealActivity is forwarded, closing this screen with the same
        // data.
        if (resultCode == Activity.RESULT_OK && requestCode == OKey.RequestCodes.DEAL) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_close -> {
                ll_item.visibility = View.GONE
            }
            R.id.ll_item -> {
                selectedDeal?.let {
                    ActivityLauncher(this, DealActivity::class.java).putExtra(OKey.DEAL, it).startForResult(OKey.RequestCodes.DEAL)
                }
            }
            R.id.tv_get_me_there -> {
                // Opens a map search at the selected outlet's coordinates.
                CommonUtils.openUrl(this, "https://www.google.com/maps/search/?api=1&query=${selectedOutlet?.latitude},${selectedOutlet?.longitude}")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whats_around_me)
        setupToolbar(true, true)

        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker)
        deals = intent.getParcelableArrayListExtra(OKey.DEAL_LIST)
        outlets = collectOutlets(deals)

        initViews()
    }

    override fun onPause() {
        // Updates are removed here and registered again in onResume, so none arrive while the
        // activity is paused.
        stopLocationUpdates()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            OKey.PermissionCodes.LOCATION -> {
                // grantResults is empty when the permission request is cancelled, which counts as
                // a denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLastLocation()
                } else {
                    CommonUtils.showPermissionDenied(this)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Updates start only when permission is already granted. A grant given later by the dialog
        // triggers just a one-off lookup through requestLastLocation.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates()
        }
    }

    override val screenName: String
        get() = title

    override fun initViews() {
        iv_close.setOnClickListener(this)
        ll_item.visibility = View.GONE
        ll_item.setOnClickListener(this)
        // The callback must exist before onResume registers it and before map callbacks may need
        // markers.
        createLocationCallback()
        requestLastLocation()

        (supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync(this)

        spinner_radius.onItemSelectedListener = this
    }
}
