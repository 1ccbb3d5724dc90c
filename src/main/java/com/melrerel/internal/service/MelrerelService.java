/*
 * An Android bound service that holds the SDK's managers and announces when the SDK is ready for
 * queries. A client binds, gets MelrerelBinder, and through it reaches the service instance. The
 * client must then call init with a configuration and a lifecycle tracker. init builds the Dagger
 * component, injects the fields, and subscribes to the device manager's init event. When that
 * event fires, the service re-posts it as QUERY_READY_EVENT_KEY and may restart geofencing. A
 * device init failure is re-posted as an exception under the same key.
 */
package com.melrerel.internal.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.melrerel.internal.Configuration;
import com.melrerel.internal.analytics.Analytics;
import com.melrerel.internal.device.DeviceManager;
import com.melrerel.internal.di.AnalyticsModule;
import com.melrerel.internal.di.AppConfigModule;
import com.melrerel.internal.di.ConfigurationModule;
import com.melrerel.internal.di.DaggerServicesComponent;
import com.melrerel.internal.di.DeviceManagerModule;
import com.melrerel.internal.di.GeoModule;
import com.melrerel.internal.di.InAppModule;
import com.melrerel.internal.di.NetworkModule;
import com.melrerel.internal.di.PersistenceModule;
import com.melrerel.internal.di.PushModule;
import com.melrerel.internal.di.ServicesComponent;
import com.melrerel.internal.di.ServicesModule;
import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.eventbus.EventListener;
import com.melrerel.internal.geo.GeoManager;
import com.melrerel.internal.inapp.InAppManager;
import com.melrerel.internal.lifecycle.ApplicationLifecycleTracker;
import com.melrerel.internal.lifecycle.SdkLifecycleManager;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.push.PushManager;
import com.melrerel.internal.util.SharedPreferenceUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class MelrerelService extends Service {

	/**
	 * Counted in minutes where it is used. Geofencing restarts only when the last region status
	 * date is more than 15 minutes old.
	 */
	private static final long GEO_TIMEOUT = 15;
	/**
	 * The key under which the readiness result, true or an exception, is posted to the event bus.
	 */
	static final String	QUERY_READY_EVENT_KEY	= "MelrerelService.queryReady";
	/**
	 * Sdk logger
	 */
	private final Logger	log						= LoggerFactory.getLogger();

	/**
	 * Dev logger
	 */
	private final Logger	devLog					= LoggerFactory.getDevLogger();

	/**
	 * This field and the injected fields below stay null until init runs, which is why
	 * isInitialized checks deviceManager for null.
	 */
	@Inject
	EventBus				eventBus;

	@Inject
	DeviceManager			deviceManager;

	@Inject
	GeoManager				geoManager;

	@Inject
	PushManager				pushManager;

	@Inject
	InAppManager			inAppManager;

	@Inject
	SdkLifecycleManager		sdkLifecycleManager;

	@Inject
	Analytics analytics;

	@Inject
	AppConfigManager appConfigManager;

	private final MelrerelBinder			binder					= new MelrerelBinder();
	/**
	 * Non-null only from subscription until the first init event or exception; unsubscribe then
	 * clears it.
	 */
	private EventListener<Boolean>		deviceInitEventListener;

	@Override
	public IBinder onBind(Intent intent) {
		devLog.d("service connected");
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Must be called before any injected manager is used, because onCreate does not inject
	 * anything.
	 */
	ServicesComponent init(Configuration configuration, ApplicationLifecycleTracker lifecycleTracker) {
		ServicesComponent servicesComponent = DaggerServicesComponent.builder().servicesModule(new ServicesModule(this, lifecycleTracker))
				.configurationModule(new ConfigurationModule(configuration))
                .inAppModule(new InAppModule())
                .networkModule(new NetworkModule())
                .persistenceModule(new PersistenceModule())
				.deviceManagerModule(new DeviceManagerModule())
                .analyticsModule(new AnalyticsModule())
				.appConfigModule(new AppConfigModule())
                .pushModule(new PushModule())
				.geoModule(new GeoModule())
                .build();
		// Injection must come before registerToDeviceInitEvent, which reads eventBus and
		// deviceManager.
		servicesComponent.inject(this);


		registerToDeviceInitEvent();

		return servicesComponent;
	}

	private void registerToDeviceInitEvent() {
		deviceInitEventListener = new EventListener<Boolean>() {

			@Override
			public void onEvent(String source, Boolean payload) {
				log.d("Query ready event");
				// Unsubscribing first means only the first device init outcome is turned into a
				// readiness event.
				unsubscribe();
				eventBus.postEvent(QUERY_READY_EVENT_KEY, true);
				// Example: geofencing was started and the stored date is 20 minutes old, so
				// 1,200,000 ms is greater than 900,000 ms and startGeoFencing(null) runs.
				startGeoIfTimedOut(GEO_TIMEOUT, TimeUnit.MINUTES);
			}

			@Override
			public void onException(String source, Exception e) {
				log.d("Query ready exception", e.getMessage());
				unsubscribe();
				eventBus.postException(QUERY_READY_EVENT_KEY, e);
			}

			private void unsubscribe() {
				eventBus.unsubscribe(this, deviceManager.getInitEventKey());
				deviceInitEventListener = null;
			}

		};
		eventBus.subscribe(deviceInitEventListener, deviceManager.getInitEventKey(), Boolean.class);
		// The listener subscribes first and the check runs after. If the device manager finished
		// before the subscription, re-posting its init event still reaches the new listener.
		// Checking before subscribing could lose that event.
		makeSureWeDidNotMissedEvent();
	}

	private void startGeoIfTimedOut(long timeout, TimeUnit unit) {
		SharedPreferenceUtil settings = SharedPreferenceUtil.getInstance(this.getApplicationContext());
		boolean geofenceStarted = settings.getGeofenceStarted();
		// -1 is the default returned when no date is stored; in that case the condition below
		// fails and geofencing is not restarted.
		long lastStartTime = settings.getRegionStatusDate(-1);
		if (geofenceStarted
				&& lastStartTime != -1
				&& System.currentTimeMillis() - new Date(lastStartTime).getTime() > unit.toMillis(timeout))
			geoManager.startGeoFencing(null);
	}


	private void makeSureWeDidNotMissedEvent() {
		if (isInitialized()) {
			// Device manager already did the hard work
			eventBus.postEvent(deviceManager.getInitEventKey(), true);
		}
	}

	public boolean isInitialized() {
		// Returns false before init has injected deviceManager.
		return deviceManager != null ? deviceManager.isInitialized() : false;
	}


	/**
	 * Returned from onBind, so in-process clients get the service object itself and can call init
	 * on it.
	 */
	public class MelrerelBinder extends Binder {

		public MelrerelService melrerel() {
			return MelrerelService.this;
		}

	}
}
