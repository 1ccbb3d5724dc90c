/*
 * Permission name constants for this app's push message processing and push provider access,
 * grouped under a nested permission class.
 */
package com.lorrorel.myumobile;

public final class Manifest {

    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.lorrorel.myumobile.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.lorrorel.myumobile.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.lorrorel.myumobile.permission.PUSH_WRITE_PROVIDER";
    }
}
