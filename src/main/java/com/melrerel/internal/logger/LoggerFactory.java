/*
 * Creates five Logger instances once, when the class loads, each under its own logcat tag so SDK,
 * developer, error, app-facing and push output can be filtered apart. Every getter returns the
 * same shared instance.
 */
package com.melrerel.internal.logger;

/**
 * Hands out the SDK's loggers, one per audience.
 */
public final class LoggerFactory {

    private static final Logger LOGGER = new Logger("Melrerel");
    private static final Logger DEV_LOGGER = new Logger("MelrerelDev");
    private static final Logger ERROR_LOGGER = new Logger("MelrerelError");
    private static final Logger APP_LOGGER = new Logger("MelrerelApp");
    private static final Logger PUSH_LOGGER = new Logger("MelrerelPush");

    /**
     * Not instantiable; only the static getters are used.
     */
    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    public static Logger getDevLogger() {
        return DEV_LOGGER;
    }

    public static Logger getErrorLogger() {
        return ERROR_LOGGER;
    }

    public static Logger getAppLogger() {
        return APP_LOGGER;
    }

    public static Logger getPushLogger() {
        return PUSH_LOGGER;
    }
}
