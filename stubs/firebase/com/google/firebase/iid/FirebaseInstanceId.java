package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase's instance id (Firebase is not served by the package registry): one id
 * for this install, made when it is first asked for and kept for the life of the process.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        // Never null in this stub, unlike Firebase, whose getToken returns null until a token has
        // been fetched.
        return token;
    }
}
