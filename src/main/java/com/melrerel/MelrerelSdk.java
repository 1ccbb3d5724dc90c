/*
 * Delegates to Melrerel's instance, answering for the case where engage has not yet run.
 */
package com.melrerel;

/**
 * The older name of the SDK's entry, kept for the GCM listener: it hands on to Melrerel.
 */
public class MelrerelSdk {

    public interface MelrerelCallback {
        void onComplete(boolean success, Exception error);
    }

    private static final MelrerelSdk INSTANCE = new MelrerelSdk();

    public static MelrerelSdk getInstance() {
        return INSTANCE;
    }

    public boolean isPushEnabled() {
        // Gives false while the SDK is not engaged, before the adapter is asked.
        return Melrerel.instance() != null && Melrerel.instance().getAdapter().isPushEnabled();
    }

    public void addInitListener(final MelrerelCallback callback) {
        Melrerel melrerel = Melrerel.instance();
        if (melrerel == null) {
            // When not engaged, the callback runs at once on the caller's thread with a failure
            // and is not kept.
            callback.onComplete(false, new IllegalStateException("Melrerel.engage() was not called"));
            return;
        }
        // The callback is wrapped so it gets the same success flag and error as the init listener.
        melrerel.addInitListener(new Melrerel.OnInitCompletedListener() {
            @Override
            public void onInitCompleted(boolean success, Exception error) {
                callback.onComplete(success, error);
            }
        });
    }
}
