/*
 * Stand-in for Google Play services' Api key (play-services-location needs the Play services app,
 * which a test machine lacks; see LocationServices).
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
