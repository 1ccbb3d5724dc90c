/*
 * Holds the values of one region transition report, all fixed when the request is built.
 */
package com.melrerel.internal.api.request;

/**
 * Reports that the device entered (transition 0) or left (1) a region.
 */
public class TransitionRequest {

    public final String deviceToken;
    public final int version;
    public final long regionId;
    public final String latitude;
    /**
     * Only 0 (entered) or 1 (left) has a meaning here.
     */
    public final int transition;
    public final long time;
    public final String timeZone;
    /**
     * Both coordinates are strings, and longitude is the constructor's last argument, separate
     * from latitude, so arguments given in the usual latitude, longitude order go wrong.
     */
    public final String longitude;

    public TransitionRequest(String deviceToken, int version, long regionId, String latitude, int transition,
                             long time, String timeZone, String longitude) {
        this.deviceToken = deviceToken;
        this.version = version;
        this.regionId = regionId;
        this.latitude = latitude;
        this.transition = transition;
        this.time = time;
        this.timeZone = timeZone;
        this.longitude = longitude;
    }
}
