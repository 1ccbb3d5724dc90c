/*
 * Dagger module providing one Persistence store per component, built from the app context.
 */
package com.melrerel.internal.di;

import android.content.Context;

import com.melrerel.internal.persistence.Persistence;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

@Module
public class PersistenceModule {

    @Provides
    @Singleton
    public Persistence providesPersistence(Context context) {
        return new Persistence(context);
    }
}
