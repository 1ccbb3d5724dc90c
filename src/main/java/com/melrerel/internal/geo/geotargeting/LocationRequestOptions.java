package com.melrerel.internal.geo.geotargeting;

/**
 * Options of the retired geotargeting; the calls that take them do nothing.
 */
public class LocationRequestOptions {
}
