package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance-id service, which needs Google Play services and Google's
 * servers: hands out one generated token, the same for every call in a run.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
