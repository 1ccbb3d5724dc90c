/* Stand-in for Play services' LocationRequest (see LocationServices): how often and how precisely. */
package com.google.android.gms.location;

public final class LocationRequest {
    /**
     * One minute by default here; Play services defaults to one hour.
     */
    private long interval = 60_000;
    private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setPriority(int value) {
        priority = value;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getPriority() {
        return priority;
    }
}
