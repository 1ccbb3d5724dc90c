/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid needs Google's servers for a token):
 * it hands out one random token per process until deleteInstanceId.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized Task<InstanceIdResult> getInstanceId() {
        if (token == null) token = UUID.randomUUID().toString();
        final String current = token;
        return Tasks.forResult((InstanceIdResult) () -> current);
    }

    public synchronized void deleteInstanceId() throws java.io.IOException {
        token = null;
    }
}
