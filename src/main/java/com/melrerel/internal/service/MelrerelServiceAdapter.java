/*
 * Connects the SDK's public calls to a bound MelrerelService through one process-wide instance that
 * binds the service when it is built. A dedicated handler thread first waits on a latch until the
 * binding arrives, then initializes the service and the configured plugins. Write-style requests
 * are wrapped in Runnables and handed to that thread, and they return a RequestStatus at once.
 * Read-style queries run on the caller's thread and return a default value when the service is not
 * ready. Init listeners subscribe to the service's event bus and fire once. Geo, FCM and in-app
 * calls are passed straight to their managers.
 */
package com.melrerel.internal.service;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.melrerel.Melrerel;
import com.melrerel.DeviceInfo;
import com.melrerel.GetAliasCallback;
import com.melrerel.GetCustomAttributesCallback;
import com.melrerel.RequestStatus;
import com.melrerel.analytics.Event;
import com.melrerel.internal.Configuration;
import com.melrerel.internal.api.model.PushEvent;
import com.melrerel.internal.di.ServicesComponent;
import com.melrerel.internal.eventbus.EventListener;
import com.melrerel.internal.geo.GeoManager;
import com.melrerel.internal.geo.geotargeting.LocationListener;
import com.melrerel.internal.geo.geotargeting.LocationRequestOptions;
import com.melrerel.internal.inapp.model.APXInboxMessage;
import com.melrerel.internal.inapp.model.InAppStatistics;
import com.melrerel.internal.lifecycle.ActivityLifecycleCallbacksTracker;
import com.melrerel.internal.lifecycle.ActivityStartStopTracker;
import com.melrerel.internal.lifecycle.ApplicationLifecycleTrackerImpl;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.model.Device;
import com.melrerel.internal.push.FcmRender;
import com.melrerel.internal.push.PushManager;
import com.melrerel.internal.push.RichType;
import com.melrerel.internal.ui.VideoDialog;
import com.melrerel.internal.util.ResultCallback;
import com.melrerel.push.dialog.ImageDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class MelrerelServiceAdapter {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built adapter
     * to other threads.
     */
    private static volatile MelrerelServiceAdapter INSTANCE;
    private final Logger log = LoggerFactory.getLogger();
    private final Logger devLog = LoggerFactory.getDevLogger();
    private final Configuration config;
    private final ApplicationLifecycleTrackerImpl applicationLifecycleTracker;
    private final GeoManager geoManager;
    /**
     * Set only by serviceConnection when the service connects and cleared when it disconnects.
     * Every Runnable run on the handler thread reads it without a null check.
     */
    private MelrerelService melrerelService = null;
    private final AdapterHandlerThread adapterHandlerThread;
    private final FcmRender fcmRender;
    /**
     * Counted down once in onServiceConnected. WaitingForServiceRunner blocks on it before
     * touching melrerelService.
     */
    private CountDownLatch serviceBoundedLatch;
    private ActivityLifecycleCallbacksTracker activityLifecycleCallbacksTracker;

    /**
     * The order matters: bindMelrerelService must create the latch before the handler thread is
     * built with WaitingForServiceRunner, which awaits that latch.
     */
    private MelrerelServiceAdapter(Application application, Configuration config) {
        this.config = config;

        geoManager = new GeoManager(application.getApplicationContext());

        this.fcmRender = new FcmRender(application.getApplicationContext(), this);
        ActivityStartStopTracker activityLifecycleTracker = getActivityLifecycleTracker(application);

        applicationLifecycleTracker = new ApplicationLifecycleTrackerImpl(activityLifecycleTracker);
        bindMelrerelService(application);
        adapterHandlerThread = new AdapterHandlerThread(new WaitingForServiceRunner());

        NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Below that level no channel is created,
        // and notifications need none.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "channel_id_001";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Mapp notification channel",
                    NotificationManager.IMPORTANCE_HIGH);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }

        }

        // When the configuration asks for it, every notification this app has posted is cleared as
        // soon as the adapter is built.
        if (config.onStartRemoveNotifications && notificationManager != null) {
            notificationManager.cancelAll();
        }
    }


    /**
     * Builds the adapter only on the first call. Later calls return that same instance and ignore
     * the application and configuration they pass in.
     */
    public static MelrerelServiceAdapter getInstance(Application application, Configuration configuration) {
        if (INSTANCE == null) {
            synchronized (MelrerelServiceAdapter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MelrerelServiceAdapter(application, configuration);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns whatever activity the lifecycle tracker currently records. This may be null if none
     * is tracked.
     */
    public Activity getActivity() {
        return applicationLifecycleTracker.getCurrentActivity();
    }

    private void deleteInstance() {
        // FirebaseInstanceId.deleteInstanceId is a blocking call, so it runs on a new thread. An
        // IOException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The latch is replaced before bindService is called, so a connection callback that arrives
     * cannot count down a latch nobody awaits. BIND_AUTO_CREATE starts the service if it is not
     * running.
     */
    private void bindMelrerelService(Application application) {
        serviceBoundedLatch = new CountDownLatch(1);
        application.bindService(new Intent(application, MelrerelService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        log.d("Connecting to Melrerel service");
    }

    /**
     * Also keeps the tracker in a field, so that clearActivityLifecycleTracker can unregister the
     * same callbacks later.
     */
    private ActivityStartStopTracker getActivityLifecycleTracker(Application application) {
        activityLifecycleCallbacksTracker = new ActivityLifecycleCallbacksTracker(application);
        return activityLifecycleCallbacksTracker;
    }

    public void clearActivityLifecycleTracker(Application application){
        if(activityLifecycleCallbacksTracker != null) {
           activityLifecycleCallbacksTracker.unregisterCallBackListener(application, activityLifecycleCallbacksTracker);
        }
    }

    /**
     * Returns false in two cases: when no service is bound (with a warning), and when the service
     * is bound but not yet initialized. The other getters and runRequestOnABackgroundThread depend
     * on this gate.
     */
    public boolean isQueryReady() {
        if (melrerelService != null) {
            return melrerelService.isInitialized();
        } else {
            log.w("Melrerel service not ready");
            return false;
        }
    }

    public DeviceInfo getDeviceInfo() {
        if (isQueryReady()) {
            DeviceInfo deviceInfo = melrerelService.deviceManager.getDeviceInfo();
            log.d("getDeviceInfo", deviceInfo);
            return deviceInfo;
        } else {
            // Callers get the DeviceInfo.NA placeholder instead of null when the service is not
            // ready.
            return DeviceInfo.NA;
        }
    }

    AdapterHandlerThread getAdapterHandlerThread() {
        return adapterHandlerThread;
    }

    public RequestStatus setAlias(final String alias) {
        // Rejects null and whitespace-only aliases before anything is queued, so "  " returns
        // INVALID_VALUE. setDeviceAlias below does no such check.
        if (alias != null && !alias.trim().isEmpty()) {
            return runRequestOnABackgroundThread(new Runnable() {
                public void run() {
                    log.d("setAlias", alias);
                    melrerelService.deviceManager.setAlias(alias);
                }
            });
        } else {
            return RequestStatus.INVALID_VALUE;
        }
    }

    public RequestStatus setDeviceAlias(final String alias) {
        return runRequestOnABackgroundThread(new Runnable() {
            @Override
            public void run() {
                log.d("setAlias", alias);
                melrerelService.deviceManager.setNewAlias(alias);
            }
        });
    }
    /**
     * The callback is handed to the device manager and invoked from there. The returned status
     * only says whether the request was queued.
     */
    public RequestStatus getAliasFromServer(final boolean migration, final GetAliasCallback callback) {
        return runRequestOnABackgroundThread(new Runnable() {
            @Override
            public void run() {
                log.d("GetAliasFromServer");
                melrerelService.deviceManager.getAliasFromServer(migration, callback);
            }
        });
    }

    public RequestStatus getCustomAttributes(final boolean migration,
                                             final List<String> customAttributes, final GetCustomAttributesCallback callback) {
        return runRequestOnABackgroundThread(new Runnable() {
            @Override
            public void run() {
                log.d("GetCustomAttributes");
                melrerelService.deviceManager.getCustomAttributes(migration, customAttributes, callback);
            }
        });
    }

    /**
     * Returns null both when the service is not ready and when the device manager itself has no
     * alias.
     */
    public String getAlias() {
        if (isQueryReady()) {
            String alias = melrerelService.deviceManager.getAlias();
            log.d("getAlias", alias);
            return alias;
        } else {
            return null;
        }
    }

    public RequestStatus addTags(final String... tags) {
        return runRequestOnABackgroundThread(new Runnable() {
            public void run() {
                log.d("addTags", tags);
                melrerelService.deviceManager.addTags(tags);
            }
        });
    }

    public RequestStatus removeTags(final String... tags) {
        return runRequestOnABackgroundThread(new Runnable() {
            public void run() {
                log.d("removeTags", tags);
                melrerelService.deviceManager.removeTags(tags);
            }
        });
    }

    /**
     * A null key returns INVALID_VALUE before readiness is checked. An uninitialized service with
     * a null key therefore reports INVALID_VALUE, not NOT_INITIALIZED.
     */
    private RequestStatus runKeyedRequestOnABackgroundThread(String key, Runnable runnable) {
        if (key == null) {
            return RequestStatus.INVALID_VALUE;
        } else {
            return runRequestOnABackgroundThread(runnable);
        }
    }

    /**
     * SUCCESS means the command was queued on the handler thread, not that it finished. Nothing is
     * queued when the service is not initialized.
     */
    private RequestStatus runRequestOnABackgroundThread(Runnable runnable) {
        if (isQueryReady()) {
            adapterHandlerThread.runCommand(runnable);
            return RequestStatus.SUCCESS;
        } else {
            return RequestStatus.NOT_INITIALIZED;
        }
    }

    /**
     * The four setCustomAttribute overloads differ only in value type. Each one relies on the
     * device manager's matching setCustomField overload.
     */
    public RequestStatus setCustomAttribute(final String key, final String value) {
        return runKeyedRequestOnABackgroundThread(key, new Runnable() {
            public void run() {
                log.d("setCustomAttribute", key, "=", value);
                melrerelService.deviceManager.setCustomField(key, value);
            }
        });
    }

    public RequestStatus setCustomAttribute(final String key, final Date value) {
        return runKeyedRequestOnABackgroundThread(key, new Runnable() {
            public void run() {
                log.d("setCustomAttribute", key, "=", value);
                melrerelService.deviceManager.setCustomField(key, value);
            }
        });
    }

    public RequestStatus setCustomAttribute(final String key, final Number value) {
        return runKeyedRequestOnABackgroundThread(key, new Runnable() {
            public void run() {
                log.d("setCustomAttribute", key, "=", value);
                melrerelService.deviceManager.setCustomField(key, value);
            }
        });
    }

    public RequestStatus setCustomAttribute(final String key, final Boolean value) {
        return runKeyedRequestOnABackgroundThread(key, new Runnable() {
            public void run() {
                log.d("setCustomAttribute", key, "=", value);
                melrerelService.deviceManager.setCustomField(key, value);
            }
        });
    }

    public Set<String> getTags() {
        if (isQueryReady()) {
            Set<String> tags = melrerelService.deviceManager.getTags();
            log.d("getTags", tags);
            return tags;
        } else {
            // The raw empty set is immutable, so a caller that adds to the returned set while the
            // service is not ready gets an exception.
            return (Set<String>) Collections.EMPTY_SET;
        }
    }

    public String getAttributeStringValue(String key) {
        if (isQueryReady()) {
            String attribute = melrerelService.deviceManager.getAttributeStringValue(key);
            log.d("getAttribute", key, "=", attribute);
            return attribute;
        } else {
            return null;
        }
    }

    /**
     * Works by writing an empty string value through the String overload. A null key therefore
     * returns INVALID_VALUE.
     */
    public RequestStatus removeAttribute(String key) {
        log.d("removeAttribute", key);
        return setCustomAttribute(key, "");
    }

    /**
     * Unlike the device requests, this skips the readiness check and queues the event
     * unconditionally. It always returns SUCCESS, even before initialization.
     */
    public RequestStatus reportEvent(final Event event) {
        log.d("reportEvent", event);
        adapterHandlerThread.runCommand(
                new Runnable() {
                    public void run() {
                        melrerelService.analytics.reportEvent(event);
                    }
                });

        return RequestStatus.SUCCESS;
    }

    public RequestStatus reportPushEvent(final PushEvent pushEvent) {
        adapterHandlerThread.runCommand(
                new Runnable() {
                    @Override
                    public void run() {
                        log.d("reportPushEvent");
                        melrerelService.analytics.reportPushEvent(pushEvent);
                    }
                });

        return RequestStatus.SUCCESS;
    }

    /**
     * Passes an empty string as the token, whereas refreshPushTokenFCM passes the token it
     * receives. Both are queued without a readiness check.
     */
    public void refreshPushToken() {
        adapterHandlerThread.runCommand(
                new Runnable() {
                    @Override
                    public void run() {
                        log.d("refreshPushToken");

                        melrerelService.pushManager.updateToken("");
                    }
                });
    }

    public void refreshPushTokenFCM(final String token) {
        adapterHandlerThread.runCommand(
                new Runnable() {
                    @Override
                    public void run() {
                        log.d("refreshPushToken");
                        melrerelService.pushManager.updateToken(token);
                    }
                });
    }

    /**
     * Queued without a readiness check, so the status is always SUCCESS.
     */
    public RequestStatus setPushEnabled(final boolean pushEnabled) {
        adapterHandlerThread.runCommand(new Runnable() {
            @Override
            public void run() {
                log.d("setPushEnabled", pushEnabled);
                melrerelService.pushManager.setPushEnabled(pushEnabled);
            }
        });
        return RequestStatus.SUCCESS;
    }


    public boolean isPushEnabled() {
        if (isQueryReady()) {
            return melrerelService.pushManager.isPushEnabled();
        } else {
            return false;
        }

    }

    /**
     * Returns null when the service is not ready.
     */
    public Device getDevice() {
        if (isQueryReady()) {
            return melrerelService.pushManager.getDevice();
        } else {
            return null;
        }
    }


    /**
     * Used as the handler thread's startup task. It waits for the binding, then calls init on the
     * service with the configuration and lifecycle tracker, and gives the resulting component to
     * every plugin. If the wait is interrupted, the interruption is logged and initialization goes
     * on.
     */
    class WaitingForServiceRunner implements Runnable {
        public void run() {
            try {
                serviceBoundedLatch.await();
            } catch (InterruptedException e) {
                devLog.d(e);
            }
            ServicesComponent servicesComponent = melrerelService.init(config, applicationLifecycleTracker);
            initPlugins(servicesComponent);
            log.i("Melrerel service started");
        }
    }

    /**
     * Holds a strong reference to each event-bus listener until it unsubscribes after its first
     * event.
     */
    Set<EventListener<Boolean>> initListeners = new HashSet<>();
    public void addInitListener(final Melrerel.OnInitCompletedListener listener) {
        // The user's listener is held only weakly. If it has been collected by the time the event
        // arrives, the callback is skipped, but the subscription is still removed.
        final WeakReference<Melrerel.OnInitCompletedListener> listenerReference = new WeakReference<>(listener);

        adapterHandlerThread.runCommand(new Runnable() {
            public void run() {
                EventListener<Boolean> eventBusListener = new EventListener<Boolean>() {
                    // Makes the listener fire at most once, even if the ready event is posted
                    // again, for example by makeSureWeDidntMissInitEvent when another listener is
                    // added.
                    public AtomicBoolean subscribed = new AtomicBoolean(true);

                    public void onEvent(String eventClass, Boolean event) {
                        devLog.d("Init event received, call listener");
                        if (subscribed.get()){
                            unsubscribe();
                            Melrerel.OnInitCompletedListener listener = listenerReference.get();
                            if (listener != null) {
                                listener.onInitCompleted(true, null);
                                // After a successful init, the in-app DMC device info request is
                                // also started. This runs only when the user's listener is still
                                // reachable.
                                getDeviceInfoDMC();

                            }
                        }
                    }

                    public void onException(String eventClass, Exception error) {
                        devLog.d("Init error received, call listener", error.getMessage());
                        if (subscribed.get()){
                            unsubscribe();
                            Melrerel.OnInitCompletedListener listener = listenerReference.get();
                            if (listener != null) {
                                listener.onInitCompleted(false, error);
                            }
                        }
                    }

                    // Synchronized so that removing the subscription and clearing the flag happen
                    // together for this listener instance.
                    private synchronized void unsubscribe(){
                        melrerelService.eventBus.unsubscribe(this, "MelrerelService.queryReady");
                        initListeners.remove(this);
                        subscribed.set(false);
                    }
                };
                devLog.d("Added init listener", listener);
                initListeners.add(eventBusListener);
                melrerelService.eventBus.subscribe(eventBusListener, "MelrerelService.queryReady", Boolean.class);
                // Called after the subscription is set up, so the re-posted ready event reaches
                // this new listener.
                makeSureWeDidntMissInitEvent();
            }
        });
    }

    // Re-posts the ready event so listeners added after initialization still get called
    private void makeSureWeDidntMissInitEvent() {
        if (melrerelService.isInitialized()) {
            devLog.d("Already initialized, call listener");
            melrerelService.eventBus.postEvent("MelrerelService.queryReady", true);
        }
    }

    /**
     * Marks the device as unregistered, engages Melrerel again from the configuration file, and
     * only after that init completes logs the device out. pushEnable is applied once the logout
     * succeeds.
     */
    public void logOut(final Application application, final boolean pushEnable) {
        setDeviceRegistrationState(false);
        Melrerel.engage(application, Melrerel.getOptionsFromConfigurationFile(application));
        Melrerel.instance().addInitListener(new Melrerel.OnInitCompletedListener() {
            @Override
            public void onInitCompleted(boolean mustReRegister, Exception e) {
                logOutDevice(pushEnable);
            }
        });
    }

    /**
     * Runs on the handler thread right after the service is initialized. Plugins that fail to
     * instantiate are left out.
     */
    private void initPlugins(ServicesComponent servicesComponent) {
        for (MelrerelPlugin plugin : getPlugins()) {
            plugin.init(servicesComponent);
        }
    }

    private List<MelrerelPlugin> getPlugins() {
        List<MelrerelPlugin> plugins = new ArrayList<>();
        for (Class<? extends MelrerelPlugin> pluginType : config.plugins) {
            MelrerelPlugin plugin = getPluginByType(pluginType);
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    /**
     * Any exception from reflection or the constructor is logged, and null is returned so that
     * getPlugins skips that plugin type.
     */
    private MelrerelPlugin getPluginByType(Class<? extends MelrerelPlugin> pluginType) {
        try {
            return pluginType.getConstructor().newInstance();
        } catch (Exception e) {
            log.e(e, "Can't instantiate plugin ", pluginType.getName());
            return null;
        }
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                // The cast succeeds only for this process's MelrerelBinder. If it fails, the
                // exception is logged, the latch is never counted down, and the handler thread
                // keeps waiting.
                MelrerelService.MelrerelBinder binder = (MelrerelService.MelrerelBinder) service;
                melrerelService = binder.melrerel();
                serviceBoundedLatch.countDown();
                log.d("Connected to Melrerel service");
            } catch (Exception e) {
                devLog.d(e.getMessage());
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            // After a disconnect, isQueryReady returns false until the service connects again.
            melrerelService = null;
            log.d("Disconnected from Melrerel service");
        }
    };

    public boolean isForeground() {
        return applicationLifecycleTracker.isForeground();
    }

    /**
     * Precondition: the service must be bound. This and the geo-independent in-app forwarders
     * below read melrerelService without the readiness check.
     */
    public PushManager getPushManager() {
        return melrerelService.pushManager;
    }

    public boolean startGeoFencing(@Nullable ResultCallback<String> listener) {
        return geoManager.startGeoFencing(listener);
    }

    /**
     * Starts geo-targeting with no location listener and no request options, leaving the defaults
     * to GeoManager.
     */
    public boolean startGeoTargeting(){
        return geoManager.startGeoTargeting(null, null);
    }

    public boolean isGeofencingActive() {
        return geoManager.isGeofencingActive();
    }

    public boolean startGeoTargeting(LocationListener locationListener, LocationRequestOptions locationRequestOptions) {
        return  geoManager.startGeoTargeting(locationListener, locationRequestOptions);
    }

    public void stopGeoTargeting(){
        geoManager.stopGeoTargeting();
    }

    public boolean stopGeoFencing(@Nullable ResultCallback<String> listener) {
        return geoManager.stopGeoFencing(listener);
    }
    /**
     * Runs on the caller's thread. It is also called from the init listener on the thread that
     * delivers the ready event.
     */
    public void getDeviceInfoDMC () {
       melrerelService.inAppManager.getDeviceInfoDMC();
    }

    public void triggerDMCCallInApp (Context context, String event) {
        melrerelService.inAppManager.triggerDMCCallInApp(context, event);
    }

    public void triggerInApp (Context context, String event) {
        melrerelService.inAppManager.triggerInApp(context, event);
    }

    public void fetchInboxMessages(Context context, String date, int messagesPerPage){
        melrerelService.inAppManager.fetchInboxMessages(context, date, messagesPerPage);
    }

    public void sendInAppStatistics(Context context, final InAppStatistics statistics){
        melrerelService.inAppManager.sendInAppStatistics(context,statistics );
    }

    public void showInAppForInbox(Context context,final APXInboxMessage msg) {
        melrerelService.inAppManager.showInAppForInbox(context, msg);
    }

    /**
     * Queued only when the service is initialized. logOut calls this first, so when the service is
     * not ready, the registration flag is not changed.
     */
    public RequestStatus setDeviceRegistrationState(final boolean state) {
        return runRequestOnABackgroundThread(new Runnable() {
            public void run() {
                melrerelService.deviceManager.setDeviceRegistrationFlag(state);
            }
        });
    }


    /**
     * Handles only intents whose action is com.mapp.RICH_PUSH and that carry a data URI. Its
     * rich_url and type query parameters choose the media dialog.
     */
    public RequestStatus handleRichPush(Context context, Intent intent) {

        if ("com.mapp.RICH_PUSH".equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {
                try {
                    String richUrl = data.getQueryParameter("rich_url");
                    String richType = data.getQueryParameter("type");
                    // GIF and image both open ImageDialog with the URL. Video opens the
                    // VideoDialog activity with the URL under "link". Any other type shows nothing
                    // but still returns SUCCESS.
                    if (richType.equals(RichType.GIF.getValue()) ||
                            richType.equals(RichType.IMAGE.getValue())) {

                        ImageDialog dialog = new ImageDialog(context, richUrl);
                        dialog.show();

                    } else if (richType.equals(RichType.VIDEO.getValue())) {

                        Intent videoIntent = new Intent(context, VideoDialog.class);
                        videoIntent.putExtra("link", richUrl);
                        context.startActivity(videoIntent);
                    }
                    return RequestStatus.SUCCESS;
                } catch (Exception e) {
                    return RequestStatus.UNKNOWN_KEY;
                }
            }
        }
        return RequestStatus.UNKNOWN_KEY;

    }

    public boolean isDeviceRegistered() {
        if (isQueryReady()) {
            return melrerelService.deviceManager.isRegistered();
        }
        else return false;
    }

    public Configuration getConfig() {
        return config;
    }

    /**
     * Passes the singleton to the FCM renderer. Under getInstance this is the same object as this.
     */
    public void setToken(String token) {
        fcmRender.onNewToken(INSTANCE, token);
    }

    public void setRemoteMessage(RemoteMessage remoteMessage) {
        fcmRender.onMessageReceived(INSTANCE, remoteMessage);
    }

    public void getFcmToken(ResultCallback<String> listener) {
        fcmRender.getFcmToken(listener);
    }
    /**
     * Always returns SUCCESS because the logout is only queued. Its outcome reaches
     * GetAliasCallback, where push enabling is set only on success and errors are logged.
     */
    public RequestStatus logOutDevice(final boolean pushEnable) {
        adapterHandlerThread.runCommand(new Runnable() {
            @Override
            public void run() {
                melrerelService.deviceManager.logOutDevice(new GetAliasCallback() {
                    @Override
                    public void onSuccess(String alias) {
                        log.i("The device successfully logged out");
                        melrerelService.pushManager.setPushEnabled(pushEnable);
                    }

                    @Override
                    public void onError(String error) {
                        log.e(error);
                    }
                });
            }
        });
        return RequestStatus.SUCCESS;
    }
}
