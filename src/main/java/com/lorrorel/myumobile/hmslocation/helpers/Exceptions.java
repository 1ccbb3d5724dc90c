/*
 * Groups marker exception types for the HMS location helpers. Each is an empty checked exception
 * whose type alone identifies the failure.
 */
package com.lorrorel.myumobile.hmslocation.helpers;

public class Exceptions {
    public static class DuplicateIdError extends Exception {}
    public static class NoPermissionsError extends Exception {}
    public static class NoFusedLocationProviderError extends Exception {}
    public static class NoHWLocation extends Exception {}
    public static class EmptyCallback extends Exception {}
    public static class NonExistentRequestID extends Exception {}
}
