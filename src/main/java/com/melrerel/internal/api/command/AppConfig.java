package com.melrerel.internal.api.command;

/**
 * Asks the server for the app's configuration (its id and the button categories).
 */
public class AppConfig {
}
