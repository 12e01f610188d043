package com.example.myandroidapp;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

/**
 * Sets up push notifications before any screen runs: AsyncGetLogin sends this device's OneSignal
 * user id, and MainActivity asks Firebase for its instance id, read from the google_* strings.
 */
public class MyApplication extends Application {

    /**
     * The OneSignal app of this project.
     */
    private static final String ONESIGNAL_APP_ID = "8f3c1a52-4b7e-4d09-9c2a-6e5d0b7f1a34";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
    }
}
