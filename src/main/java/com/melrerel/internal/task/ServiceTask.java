/*
 * Injects network helpers into a job's service object by reflection. TaskRunner.prepare runs
 * first, so an ApiConfigTask in the same chain has already put the credentials on the chain.
 * execute then walks the service's fields and sets each one whose declared type is exactly
 * DataLoader, NetworkClient, RequestFactory or SSLSocketFactory, leaving other fields untouched.
 */
package com.melrerel.internal.task;

import android.content.Context;

import com.melrerel.internal.loader.DataLoader;
import com.melrerel.internal.network.NetworkClient;
import com.melrerel.internal.network.factory.RequestFactory;
import com.melrerel.internal.util.Preferences;

import java.lang.reflect.Field;

import javax.net.ssl.SSLSocketFactory;

/**
 * Fills the network fields of a job's service (DataLoader, NetworkClient, RequestFactory,
 * SSLSocketFactory) for the server stored in Preferences and the chain's credentials.
 */
public class ServiceTask extends Task {

    private final Object service;
    private final SSLSocketFactory sslSocketFactory;

    /**
     * @param sslSocketFactory null for the platform's default
     */
    public ServiceTask(Object service, SSLSocketFactory sslSocketFactory) {
        this.service = service;
        this.sslSocketFactory = sslSocketFactory;
    }

    @Override
    void execute(TaskRunner.PreparedTasks chain, Context context) throws IllegalAccessException {
        // The URL is read once per execute, so every RequestFactory made in this pass shares it.
        // chain.clientConfig stays null unless an ApiConfigTask was prepared in the same chain.
        String serverUrl = Preferences.getInstance(context).getServerUrl("");
        // getDeclaredFields lists only fields declared on the service's own class, not inherited
        // ones. The == type check also skips a field typed as a subclass or an interface.
        for (Field field : service.getClass().getDeclaredFields()) {
            Object value;
            Class<?> type = field.getType();
            if (type == DataLoader.class) value = new DataLoader();
            else if (type == NetworkClient.class) value = new NetworkClient();
            else if (type == RequestFactory.class) value = new RequestFactory(serverUrl, chain.clientConfig);
            else if (type == SSLSocketFactory.class)
                value = sslSocketFactory != null ? sslSocketFactory : (SSLSocketFactory) SSLSocketFactory.getDefault();
            else continue;
            // setAccessible lets private fields be written. An IllegalAccessException goes up to
            // PreparedTasks.execute, which throws or logs it depending on whether an ErrorTask was
            // prepared.
            field.setAccessible(true);
            field.set(service, value);
        }
    }
}
