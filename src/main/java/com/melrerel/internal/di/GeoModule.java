/*
 * Dagger module providing one GeoManager per component, built from the app context.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.geo.GeoManager;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class GeoModule {

    @Provides
    @Singleton
    public GeoManager providesGeoManager(Context context) {
        return new GeoManager(context);
    }
}
