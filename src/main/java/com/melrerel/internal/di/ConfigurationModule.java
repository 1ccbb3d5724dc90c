/*
 * Dagger module that hands the Configuration it was built with to the graph, and derives the
 * client credentials from it.
 */
package com.melrerel.internal.di;

import com.melrerel.ConfigBuilder;
import com.melrerel.internal.ClientConfig;
import com.melrerel.internal.Configuration;

import dagger.Module;
import dagger.Provides;

@Module
public class ConfigurationModule {

    /**
     * Given at construction, so the component builder has to receive an instance of this module.
     */
    private final Configuration configuration;

    public ConfigurationModule(Configuration configuration) {
        this.configuration = configuration;
    }

    @Provides
    public Configuration providesConfiguration() {
        return configuration;
    }

    /**
     * Not scoped, so each injection makes a new ClientConfig holding only appKey and appSecret
     * copied from the configuration.
     */
    @Provides
    public ClientConfig providesClientConfig() {
        ConfigBuilder builder = new ConfigBuilder();
        builder.appKey = configuration.appKey;
        builder.appSecret = configuration.appSecret;
        return new ClientConfig(builder);
    }
}
