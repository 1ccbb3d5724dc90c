/*
 * Turns a Location into a printable address in the background and reports it to a caller's
 * ResultReceiver. The caller puts the receiver and the Location into the intent under the
 * ServiceKeys extras. onHandleIntent reads both, asks Geocoder for at most one address, joins its
 * lines with the system line separator and passes the text to sendResult with the success code.
 * Geocoder errors and empty results send the failure code with a message string instead. The
 * receiver and location fields are overwritten from each intent before they are used.
 */
package com.lorrorel.myumobile.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.lorrorel.library.Logger;
import com.lorrorel.myumobile.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class FetchAddressIntentService extends IntentService {
    private static final String TAG = "FetchAddressIntentService";
    public static final Companion Companion = new Companion();
    private ResultReceiver receiver;
    private Location location;

    /**
     * Each key is the package name plus a suffix; for example, the receiver key is
     * com.lorrorel.myumobile.service.RECEIVER. Callers that build the intent or read the result
     * must use these getters so both sides agree. Success is code 0 and failure is code 1.
     */
    public static final class ServiceKeys {
        private static final String PACKAGE_NAME = "com.lorrorel.myumobile.service";
        public static final ServiceKeys INSTANCE = new ServiceKeys();
        private static String locationDataKey = (PACKAGE_NAME + ".LOCATION_DATA_EXTRA");
        private static final int FAILURE_RESULT = 1;
        private static String receiverKey = (PACKAGE_NAME + ".RECEIVER");
        private static String resultDataKey = (PACKAGE_NAME + ".RESULT_DATA_KEY");
        private static final int SUCCESS_RESULT = 0;

        private ServiceKeys() {
        }

        public final int getSuccessResult() {
            return SUCCESS_RESULT;
        }

        public final int getFailureResult() {
            return FAILURE_RESULT;
        }

        public final String getReceiverKey() {
            return receiverKey;
        }

        public final String getResultDataKey() {
            return resultDataKey;
        }

        public final String getLocationDataKey() {
            return locationDataKey;
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public FetchAddressIntentService() {
        super(TAG);
    }

    public FetchAddressIntentService(String name) {
        super(name);
    }

    /**
     * The message goes under the result data key. If the intent carried no receiver, the result is
     * dropped without any error.
     */
    private final void sendResult(int result, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(ServiceKeys.INSTANCE.getResultDataKey(), message);
        ResultReceiver resultReceiver = this.receiver;
        if (resultReceiver != null) {
            resultReceiver.send(result, bundle);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String errorMessage;
        // A null intent, or an intent without a Location extra, ends in a null-pointer error. The
        // missing-location case is raised inside the try, but neither catch clause handles it.
        if (intent == null) {
            Intrinsics.throwNpe();
        }
        this.receiver = (ResultReceiver) intent.getParcelableExtra(ServiceKeys.INSTANCE.getReceiverKey());
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        this.location = (Location) intent.getParcelableExtra(ServiceKeys.INSTANCE.getLocationDataKey());
        List addresses = null;
        try {
            Location location = this.location;
            if (location == null) {
                Intrinsics.throwNpe();
            }
            double latitude = location.getLatitude();
            location = this.location;
            if (location == null) {
                Intrinsics.throwNpe();
            }
            // Requests at most one result. The empty message that follows marks that the lookup
            // itself did not fail.
            addresses = geocoder.getFromLocation(latitude, location.getLongitude(), 1);
            errorMessage = "";
        } catch (IOException ioException) {
            errorMessage = getString(R.string.service_not_available);
            Intrinsics.checkExpressionValueIsNotNull((Object) errorMessage, "getString(R.string.service_not_available)");
            Logger logger = Logger.INSTANCE;
            String tag = TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) tag, "TAG");
            logger.logError(tag, errorMessage, (Throwable) ioException);
        } catch (IllegalArgumentException illegalArgumentException) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Intrinsics.checkExpressionValueIsNotNull((Object) errorMessage, "getString(R.string.invalid_lat_long_used)");
            Logger logger = Logger.INSTANCE;
            String tag = TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) tag, "TAG");
            StringBuilder builder = new StringBuilder().append(errorMessage).append(". ").append("Latitude = ");
            Location location = this.location;
            if (location == null) {
                Intrinsics.throwNpe();
            }
            double latitude = location.getLatitude();
            builder = builder.append(latitude).append(", Longitude = ");
            location = this.location;
            if (location == null) {
                Intrinsics.throwNpe();
            }
            logger.logError(tag, builder.append(location.getLongitude()).toString(), (Throwable) illegalArgumentException);
        }
        // Only the first address is used. A null list comes from either catch, and an empty list
        // comes from a lookup that matched nothing.
        if ((addresses != null) && (addresses.size() != 0)) {
            Address address = (Address) addresses.get(0);
            List addressFragments = new ArrayList();
            // Lines run from index 0 through the maximum index inclusive, so a maximum of 2 yields
            // three lines. Geocoder returns -1 when there are no lines, which skips the loop and
            // sends an empty string as a success.
            int maxAddressLineIndex = address.getMaxAddressLineIndex();
            if (0 <= maxAddressLineIndex) {
                int i = 0;
                while (true) {
                    addressFragments.add(address.getAddressLine(i));
                    if (i == maxAddressLineIndex) {
                        break;
                    }
                    i++;
                }
            }
            Logger logger = Logger.INSTANCE;
            String tag = TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) tag, "TAG");
            String string = getString(R.string.address_found);
            Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.address_found)");
            logger.logInfo(tag, string);
            int successResult = ServiceKeys.INSTANCE.getSuccessResult();
            errorMessage = TextUtils.join((CharSequence) System.getProperty("line.separator"), (Iterable) addressFragments);
            Intrinsics.checkExpressionValueIsNotNull((Object) errorMessage, "TextUtils.join(System.ge\u2026        addressFragments)");
            sendResult(successResult, errorMessage);
            return;
        }
        // An empty message here means the lookup succeeded but found nothing, so the no-address
        // text replaces it; a message set by a catch is kept as it is.
        boolean noErrorMessage = errorMessage.length() == 0;
        if (noErrorMessage) {
            errorMessage = getString(R.string.no_address_found);
            Intrinsics.checkExpressionValueIsNotNull((Object) errorMessage, "getString(R.string.no_address_found)");
            Logger logger = Logger.INSTANCE;
            String tag = TAG;
            Intrinsics.checkExpressionValueIsNotNull((Object) tag, "TAG");
            logger.logWarning(tag, errorMessage);
        }
        sendResult(ServiceKeys.INSTANCE.getFailureResult(), errorMessage);
    }
}
