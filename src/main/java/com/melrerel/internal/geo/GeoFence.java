package com.melrerel.internal.geo;

/**
 * The geofencing jobs' name for a Region, read from the server's JSON by its field names.
 */
public class GeoFence extends Region {
}
