/*
 * Subscribes the device to the "LatestVideos" messaging topic, requests a registration token, and
 * after 2000 ms opens Sp_Two, calling finish() so Back does not return to the splash.
 */
package com.callevex.video.pkd;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

public class SplashScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        FirebaseMessaging.getInstance().subscribeToTopic("LatestVideos");
        FirebaseInstanceId.getInstance().getToken();

        Handler apphandler=new Handler();
        // The Handler is created on the main thread, so the delayed Runnable runs there and can
        // start an activity directly.
        apphandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent appints=new Intent(SplashScreen.this,Sp_Two.class);
                startActivity(appints);
                finish();
            }
        },2000);
    }
}
