/*
 * Shows a map of one merchant's branch locations and frames it around the device's position.
 * onCreate reads the merchant from the intent, requests its locations by company code, connects a
 * GoogleApiClient and asks for the map. Both initViews and onConnected call getMapAsync, so
 * onMapReady may run twice; each run checks the location permission and moves the camera, but
 * markers are added only on the first. The locations reply and the map can arrive in either order:
 * addMerchantMarkers and updateCamera return early while the map, the list or the device location
 * is missing, and are called again from the other path.
 */
package com.lorrorel.myumobile.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.places.Places
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.lorrorel.library.AppKeys
import com.lorrorel.library.SessionInfo
import com.lorrorel.library.common.CommonActivity
import com.lorrorel.myumobile.R
import com.lorrorel.myumobile.api.LoyaltyRequestTags
import com.lorrorel.myumobile.model.MerchantHQ
import com.lorrorel.myumobile.model.MerchantLocation
import java.util.Comparator

@Suppress("DEPRECATION")
class UCardMerchantHQActivity : CommonActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, OnMapReadyCallback {

    /**
     * Read from the intent in onCreate; its companyName becomes the title and its companyCode keys
     * the locations request.
     */
    private var merchant: MerchantHQ? = null

    // google play Location
    private var locationGranted: Boolean = false
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Last known fused location. It stays null until the client is connected and permission is
     * granted, and updateMyLocationEnabled clears it when permission is off, so updateCamera only
     * fits bounds to a current fix.
     */
    private var deviceLocation: Location? = null

    // google map
    private var googleMap: GoogleMap? = null
    private var cameraPosition: CameraPosition? = null

    /**
     * Limit the number of markers (*from the closest location to the current location*)
     */
    private var minLatitude: Double = 0.0
    /**
     * Bounding box written by computeBounds and read by zoomToBounds; it always contains the
     * device location.
     */
    private var minLongitude: Double = 0.0
    private var maxLatitude: Double = 0.0
    private var maxLongitude: Double = 0.0
    private var merchantLocations: ArrayList<MerchantLocation> = arrayListOf()
    /**
     * Because computeBounds increments before testing count < maxMarkers, a value of 10 lets at
     * most 9 nearest locations widen the box.
     */
    private val maxMarkers = 10

    override val screenName: String = "U Card Merchant Detail"

    /**
     * override onConnectionFailed from GoogleApiClient.OnConnectionFailedListener
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) = Unit

    /**
     * override onConnectionSuspended from GoogleApiClient.ConnectionCallbacks
     */
    override fun onConnectionSuspended(i: Int) {}

    /**
     * override onConnected from GoogleApiClient.ConnectionCallbacks
     */
    override fun onConnected(bundle: Bundle?) {

        (supportFragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment).getMapAsync(this)

    }

    /**
     * override onMapReady from OnMapReadyCallback
     */

    override fun onMapReady(googleMap: GoogleMap) {
        // Set only on the first callback, which keeps the second getMapAsync result from adding
        // every marker twice.
        val firstReady = this.googleMap == null
        this.googleMap = googleMap

        if (firstReady) addMerchantMarkers()

        checkLocationPermission()
        moveCamera()
    }

    /**
     * Adds a marker for every merchant location.
     */
    private fun addMerchantMarkers() {
        if (googleMap != null) {

            // We have markers we need to display
            if (merchantLocations.isEmpty())
                // With no list yet, the later locations reply calls this again once it is parsed.
                return

            // additional markers
            for (merchantLocation in merchantLocations) {

                val position = LatLng(merchantLocation.latitude, merchantLocation.longitude)
                val title = merchantLocation.title
                val snippet = merchantLocation.snippet
                val opt = MarkerOptions().title(title).snippet(snippet).position(position)
                // The options are kept on the model as well as used to add the marker.
                merchantLocation.markerOptions = opt
                googleMap?.addMarker(opt)
            }
        }
    }

    /**
     * Asks for the location permission unless it is granted, then shows or hides the map's own
     * location.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.locationGranted = true
        } else {
            // The answer arrives in onRequestPermissionsResult, which sets locationGranted and
            // calls updateMyLocationEnabled again.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), AppKeys.RequestCode.REQUEST_FINE_LOCATION.code())
        }

        updateMyLocationEnabled()

    }

    /**
     * Suppresses the permission lint check; the my-location layer is enabled only when
     * locationGranted is true.
     */
    @SuppressLint("MissingPermission")
    private fun updateMyLocationEnabled() {

        if (googleMap == null)
            return

        if (locationGranted) {

            googleMap?.setMyLocationEnabled(true)
            googleMap?.getUiSettings()?.setMyLocationButtonEnabled(true)
        } else {

            googleMap?.setMyLocationEnabled(false)
            googleMap?.getUiSettings()?.setMyLocationButtonEnabled(false)
            // Dropping the fix stops updateCamera from framing the map around a position that can
            // no longer be tracked.
            deviceLocation = null
        }
    }

    private fun moveCamera() {
        if (ContextCompat.checkSelfPermission(this.applicationContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            this.locationGranted = true
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), AppKeys.RequestCode.REQUEST_FINE_LOCATION.code())
        }

        if (this.locationGranted && googleApiClient?.isConnected == true) {
            // Needs a connected client, so the first onMapReady, which initViews can trigger
            // before connection, gets no fix; the run started from onConnected does.
            this.deviceLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
        }

        // Priority: a saved camera position, then the session default when there is no fix, then
        // the device location at the default zoom.
        if (cameraPosition != null) {
            cameraPosition?.let { googleMap?.moveCamera(CameraUpdateFactory.newCameraPosition(it)) }
        } else if (deviceLocation == null) {
            googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionInfo.defaultLocation(), SessionInfo.defaultZoom()))
            googleMap?.getUiSettings()?.setMyLocationButtonEnabled(false)
        } else {
            deviceLocation?.let { googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), SessionInfo.defaultZoom())) }
        }

        // When a fix exists, this replaces the plain zoom above with a view fitted to the nearest
        // locations.
        updateCamera()
    }

    private fun updateCamera() {

        if (googleMap == null)
            return

        val location = deviceLocation ?: return

        computeBounds(location)
        zoomToBounds(minLatitude, minLongitude, maxLatitude, maxLongitude)
    }

    private fun zoomToBounds(minLatitude: Double, minLongitude: Double, maxLatitude: Double, maxLongitude: Double) {

        if (googleMap == null)
            return

        val sw = LatLng(minLatitude, minLongitude)
        val ne = LatLng(maxLatitude, maxLongitude)
        // The 100 is padding in pixels between the box and the map edges.
        val cameraUpdate = CameraUpdateFactory.newLatLngBounds(LatLngBounds(sw, ne), 100)
        googleMap?.moveCamera(cameraUpdate)
    }

    /**
     * Sorts the list nearest first, then grows the box from the device point. Example: device at
     * (10, 20) with nearest locations (11, 19) and (9, 22) gives latitudes 9 to 11 and longitudes
     * 19 to 22.
     */
    private fun computeBounds(location: Location) {

        var count = 0

        this.maxLongitude = location.longitude
        this.minLongitude = location.longitude
        this.maxLatitude = location.latitude
        this.minLatitude = location.latitude

        // Sorts merchantLocations in place, so its order changes after markers were added; the
        // markers already on the map stay as they are.
        merchantLocations.sortWith(DistanceComparator(location))

        for (merchantLocation in merchantLocations) {
            ++count
            if (count < this.maxMarkers) {

                this.minLongitude = Math.min(this.minLongitude, merchantLocation.longitude)
                this.minLatitude = Math.min(this.minLatitude, merchantLocation.latitude)
                this.maxLongitude = Math.max(this.maxLongitude, merchantLocation.longitude)
                this.maxLatitude = Math.max(this.maxLatitude, merchantLocation.latitude)
            } else break
        }
    }

    /**
     * onAfterLoadingStart
     */
    override fun onAfterLoadingStart(tag: String) {}

    /**
     * onAfterLoadingEnd
     */
    override fun onAfterLoadingEnd(tag: String) {}

    /**
     * check Response Code
     */
    override fun checkResponseCode(response: String, tag: String, args: Bundle?) {

        try {

            super.checkResponseCode(response, tag, args)

            // Only the merchant-locations reply is handled here; other tags get only the
            // superclass handling.
            if (tag == LoyaltyRequestTags.merchantLocationsTag()) {


                // Replaces the whole list, so a repeated reply does not merge with the earlier
                // one.
                merchantLocations = LoyaltyRequestTags.parseMerchantLocations(response)

                addMerchantMarkers()
                updateCamera()
            }
        } catch (e: Exception) {
            // Any parse or map error is printed and swallowed, so the activity stays open with
            // whatever markers it has.
            e.printStackTrace()
        }

    }


    /**
     * initViews
     */
    override fun initViews() {
        (supportFragmentManager.findFragmentById(R.id.fragment_map) as SupportMapFragment).getMapAsync(this)
    }

    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ucard_merchant_hq)

        setupToolbar(true, true)

        // The merchant extra must be present; without it the !! on the next lines throws.
        merchant = this.intent.getParcelableExtra(AppKeys.IntentExtras.merchantHq())

        title = merchant!!.companyName

        LoyaltyRequestTags.requestMerchantLocations(this, this.api, merchant!!.companyCode)


        // enableAutoManage registers this activity as the failure listener, and the connection
        // callbacks lead to onConnected, which requests the map a second time.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .build()

        if (googleApiClient != null) {
            googleApiClient?.connect()
        }

        // Requests the map at once, so markers can appear before the location client connects.
        this.initViews()
    }

    /**
     * onRequestPermissionsResult
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Reset first so a denial, an empty result or any other request code leaves the location
        // layer off.
        this.locationGranted = false

        when (requestCode) {

            // Only the first result is read because the request asks for a single permission.
            AppKeys.RequestCode.REQUEST_FINE_LOCATION.code() -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationGranted = true
            }
        }

        // Only the location layer is updated; the camera is refitted only on the next onMapReady
        // or locations reply.
        updateMyLocationEnabled()
    }

    /**
     * Orders locations by ascending distance to the given point; a pair whose distance throws
     * compares as equal.
     */
    private class DistanceComparator(private val location: Location) : Comparator<MerchantLocation> {

        override fun compare(object1: MerchantLocation, object2: MerchantLocation): Int {
            return try {
                java.lang.Double.compare(object1.distanceTo(location), object2.distanceTo(location))
            } catch (_ex: Exception) {
                0
            }

        }

    }

    companion object {

        private val TAG = UCardMerchantHQActivity::class.java.toString()

    }

}
