/*
 * Stand-in for Firebase's instance id (no served version holds this class): it hands out one token
 * per app install, made on this machine and kept in the app's preferences, in place of the one the
 * Firebase servers would give. When it makes a new token it starts the app's INSTANCE_ID_EVENT service
 * through the app's context, as the Firebase client does.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Context app = ActivityThread.currentApplication();
        SharedPreferences store = app.getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("token", token).commit();
            app.startService(new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName()));
        }
        return token;
    }
}
