package com.melrerel.internal.geo;

import java.util.List;

/**
 * The regions the server answered with, and their version.
 */
public class GeoRegions {

    public final int version;
    public List<GeoFence> regions;

    public GeoRegions(int version) {
        this.version = version;
    }
}
