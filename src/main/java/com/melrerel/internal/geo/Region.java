/*
 * Holds one geofence region: a circle with an id, a name and a from/to validity window. It
 * converts the region to JSON, back from JSON, and into a Play services Geofence. Two regions are
 * equal when their ids are equal. The from/to bounds set the geofence expiry.
 */
package com.melrerel.internal.geo;

import com.melrerel.internal.logger.LoggerFactory;
import com.google.android.gms.location.Geofence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulating geofence data, such as the center point lat/lng, radius.
 */

public class Region {

    public final long id;
    public final double lat;
    public final double lng;
    public final long radius;
    public final String name;
    /**
     * Both constructors fix this at -1. toJson writes it, but fromJson never reads it.
     */
    public final long duration;
    public final long durationFrom;
    public final long durationTo;


    public static final String ID = "id";
    public static final String LAT = "lat";
    public static final String LON = "lng";
    public static final String RADIUS = "radius";
    public static final String NAME = "name";
    public static final String DURATION = "duration";
    public static final String DURATION_FROM = "durationFrom";
    public static final String DURATION_TO = "durationTo";


    public Region(long id, double lat, double lng, long radius, String name, long durationFrom, long durationTo) {

        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
        // A null or empty name becomes "region_" plus the id; for example, id 42 gives region_42.
        this.name = name == null || "".equals(name) ? "region_" + this.id : name;
        this.duration = -1;
        this.durationFrom = durationFrom;
        this.durationTo = durationTo;


    }

    /**
     * Creates a region at 0,0 with radius 0, named region_0. Since fromJson is an instance method,
     * it needs a receiver such as this one.
     */
    public Region(){
        this.id = 0;
        this.lat = 0;
        this.lng = 0;
        this.radius = 0;
        this.name = "region_" + id;
        this.duration = -1;
        this.durationFrom = 0;
        this.durationTo =0;
    }


    //region Override default object methods - toString, equals
    @Override
    public String toString() {

        return toJson().toString();
    }

    public JSONObject toJson() {

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(ID, id);
            jsonObject.put(LAT, lat);
            jsonObject.put(LON, lng);
            jsonObject.put(RADIUS, radius);
            jsonObject.put(NAME, name);
            jsonObject.put(DURATION, duration);
            jsonObject.put(DURATION_FROM, durationFrom);
            jsonObject.put(DURATION_TO, durationTo);

        } catch (JSONException e) {
            LoggerFactory.getLogger().i("Cannot create JSON representation of GeoData");
            return null;
        }
        return jsonObject;
    }

    @Override
    public boolean equals(Object obj) {

        if (!(obj instanceof Region)) return false;

        Region rd = (Region) obj;
        // Only the id is compared. Coordinates, radius and name are ignored.
        return (this.id == rd.id);
    }

    @Override
    public int hashCode() {

        return (int) (this.id ^ (this.id >>> 32));
    }
    //endregion - Override default object methods


    public Geofence toGeofence() {

        Geofence geofence = null;

        // A latitude beyond ±90, a longitude beyond ±180 or a negative radius returns null without
        // building anything.
        if (Math.abs(this.lat) > 90 || Math.abs(this.lng) > 180 || this.radius < 0L) {
            LoggerFactory.getDevLogger().e("Invalid region data - lat: " + this.lat + ";  lng: " + this.lng + ";  radius: " + this.radius);
            return geofence;
        }

        try {

            long diff = durationTo - durationFrom;
            // A positive window becomes the expiry in the same units; for example, from 1000 to
            // 61000 gives 60000. An empty or reversed window means the geofence never expires.
            long expiration = diff > 0 ? diff : Geofence.NEVER_EXPIRE;

            Geofence.Builder builder = new Geofence.Builder();
            builder.setCircularRegion(this.lat, this.lng, this.radius);
            builder.setRequestId(String.valueOf(this.id));
            // Both entering and leaving the circle are reported, and the region id is used as the
            // request id.
            builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT);

            builder.setExpirationDuration(expiration);

            geofence = builder.build();
        } catch (Exception e) {
            LoggerFactory.getDevLogger().e(e);
        }

        return geofence;
    }


    public Region fromJson(String regionJson) {

        if (regionJson == null || regionJson.isEmpty()) return null;

        try {
            JSONObject jObject = new JSONObject(regionJson);

            long _id;
            String name = "";
            double lat;
            double lng;
            long radius;
            long durFrom;
            long durTo;

            // Each missing key falls back to 0, and a missing name falls back to "region_" plus
            // the id. An empty name is replaced the same way by the constructor.
            _id = jObject.has(ID) ? jObject.getLong(ID) : 0;
            name = jObject.has(NAME) ? jObject.getString(NAME) : "region_" + _id;

            lat = jObject.has(LAT) ? jObject.getDouble(LAT) : 0;
            lng = jObject.has(LON) ? jObject.getDouble(LON) : 0;
            radius = jObject.has(RADIUS) ? jObject.getLong(RADIUS) : 0;
            durFrom = jObject.has(DURATION_FROM) ? jObject.getLong(DURATION_FROM) : 0;
            durTo = jObject.has(DURATION_TO) ? jObject.getLong(DURATION_TO) : 0;

            return new Region(_id, lat, lng, radius, name, durFrom, durTo);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
