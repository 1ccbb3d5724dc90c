package com.melrerel.internal.service;

import com.melrerel.internal.di.ServicesComponent;

/**
 * An add-on that the configuration names; it gets the SDK's component once the service is up.
 */
public interface MelrerelPlugin {

    void init(ServicesComponent servicesComponent);
}
