/*
 * Fetches the application's remote configuration once, when the object is built, and stores its id
 * and categories in shared preferences. The constructor saves its collaborators and then calls
 * init. init builds an AppConfig request through the request factory producer and hands it to the
 * network manager. The key that comes back is used to subscribe onRequestSuccess on the event bus.
 * When a response arrives, the listener unsubscribes itself, parses the body as JSON and passes it
 * to getDataFromPayload, which writes the id and, when present, the categories. A failed request
 * is only logged.
 */
package com.melrerel.internal.service;

import android.content.Context;
import android.text.TextUtils;

import com.melrerel.internal.api.command.AppConfig;
import com.melrerel.internal.eventbus.EventBus;
import com.melrerel.internal.eventbus.EventListener;
import com.melrerel.internal.logger.Logger;
import com.melrerel.internal.logger.LoggerFactory;
import com.melrerel.internal.network.NetworkManager;
import com.melrerel.internal.network.NetworkRequest;
import com.melrerel.internal.network.NetworkResponse;
import com.melrerel.internal.network.exception.NoNetworkException;
import com.melrerel.internal.network.request.NetworkRequestFactoryProducer;
import com.melrerel.internal.persistence.PersistedCache;
import com.melrerel.internal.util.SharedPreferenceUtil;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigManager implements PersistedCache {

    private final Context context;
    /**
     * Sdk logger
     */
    private final Logger log = LoggerFactory.getLogger();

    /**
     * Dev logger
     */
    private final Logger devLog = LoggerFactory.getDevLogger();

    private final NetworkRequestFactoryProducer networkRequestProducer;

    private final EventBus eventBus;

    private final NetworkManager networkManager;

    /**
     * Passed unchanged to the network manager with every request sent from sendRequest.
     */
    private final SSLSocketFactory sslSocketFactory ;

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public String getInitEventKey() {
        return null;
    }

    /**
     * Subscribed under the key of the single request sent from init. Both callbacks unsubscribe
     * from that source first, so the listener stops receiving events for that request after its
     * first outcome.
     */
    private EventListener<NetworkResponse> onRequestSuccess =
            new EventListener<NetworkResponse>() {

                @Override
                public void onEvent(String source, NetworkResponse response) {
                    eventBus.unsubscribe(this, source);
                    devLog.i(response.getBody());
                    try {
                        // A body that is not valid JSON lands in the catch below, and the stored
                        // preferences stay unchanged.
                        getDataFromPayload(new JSONObject(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(String source, Exception exception) {
                    eventBus.unsubscribe(this, source);

                    log.d("App config failed", exception.getMessage());
                    devLog.e(exception, "App config failed");
                }


    };

    public AppConfigManager(EventBus eventBus,
                            NetworkRequestFactoryProducer networkRequestProducer,
                            NetworkManager networkManager, SSLSocketFactory sslSocketFactory,
                            Context context){
        this.networkRequestProducer = networkRequestProducer;
        this.eventBus = eventBus;
        this.networkManager = networkManager;
        this.sslSocketFactory = sslSocketFactory;
        this.context = context;
        // init runs last, after every field is assigned, because building the request and
        // subscribing the listener read networkRequestProducer, networkManager, sslSocketFactory
        // and eventBus.
        init();
    }

    /**
     * Stores the application id and categories found in the app config response
     * @param jsonObject json object received
     */
    private void getDataFromPayload(JSONObject jsonObject){

        try {
            // getJSONObject throws when "payload" or "app_conf" is missing, which skips both
            // writes. optString does not throw for an absent id or categories; it returns an empty
            // string instead.
            JSONObject payload = jsonObject.getJSONObject("payload");
            JSONObject appConfig = payload.getJSONObject("app_conf");
            String id = appConfig.optString("id");
            String categories = appConfig.optString("categories");

            SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance(context);
            // The id is written on every successful parse, even when empty, unlike categories
            // below.
            spUtil.setApplicationId(id);

            // Categories are stored only when non-empty, so an absent value keeps the previously
            // stored categories. For example, {"payload":{"app_conf":{"id":"7"}}} stores id "7"
            // and leaves the categories as they were.
            if(categories != null && !TextUtils.isEmpty(categories)){

                SharedPreferenceUtil.getInstance(context).setCategory(categories);
            }

        } catch (JSONException e) {
            log.d(e.toString());
        }
    }

    private void init() {
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance(context);
        spUtil.getApplicationId("");

        getAppConfigFromServer();
    }

    /**
     * Requests the app config from the server
     */
    private void getAppConfigFromServer() {

        // create app request
        AppConfig requestApp = new AppConfig();
        // create app request api
        NetworkRequest appRequest = networkRequestProducer.getNetworkRequestFactory(requestApp).createNetworkRequest(requestApp);

        // getAppConfigFromServer is called only from init. If NoNetworkException is thrown,
        // nothing is subscribed and this instance never fetches the config again.
        try {
            sendRequest(appRequest);
        } catch (NoNetworkException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends network request through network's manager and subscribes for its result over EventBus.
     *
     * @throws NoNetworkException Will throw exception if no network is present.
     */
    private void sendRequest(NetworkRequest request) throws NoNetworkException {

        // The listener subscribes under the key built from what sendRequest returns, so the
        // response or failure events for this request reach onRequestSuccess.
        final String eventKey = NetworkManager.EventKeyBuilder.getKey(networkManager.sendRequest(request, null, sslSocketFactory));
        eventBus.subscribe(onRequestSuccess, eventKey, NetworkResponse.class);

    }
}
