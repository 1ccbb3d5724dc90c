/*
 * Holds an outlet's fixed coordinates, title and snippet, plus a marker options object that stays
 * null until a caller sets it, and measures how far a given position is from the outlet.
 */
package com.lorrorel.myumobile.model;

import android.location.Location;

import com.google.android.gms.maps.model.MarkerOptions;

/** One outlet of a merchant, shown as a marker on the merchant's map. */
public final class MerchantLocation {
    private final double latitude;
    private final double longitude;
    private final String title;
    private final String snippet;
    /**
     * Not final and not set by the constructor, so getMarkerOptions returns null until
     * setMarkerOptions is called.
     */
    private MarkerOptions markerOptions;

    public MerchantLocation(double latitude, double longitude, String title, String snippet) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.snippet = snippet;
    }

    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public MarkerOptions getMarkerOptions() { return markerOptions; }
    public void setMarkerOptions(MarkerOptions markerOptions) { this.markerOptions = markerOptions; }

    /** The distance in metres from the given position. */
    public double distanceTo(Location location) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in metres into results[0], so a one-element
        // array is enough; the start point is the given location and the end point is this outlet.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
        return results[0];
    }
}
