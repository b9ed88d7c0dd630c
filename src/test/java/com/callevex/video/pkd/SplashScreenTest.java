/*
 * Starts the splash screen under Robolectric and checks that it subscribes to the LatestVideos
 * topic at once but opens nothing yet. The main looper is then advanced by two seconds, after
 * which the splash screen must have started Sp_Two and be finishing. The started intent is reused
 * to build Sp_Two and check that its input views exist.
 */
package com.callevex.video.pkd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void splashSubscribesThenOpensLoginAfterItsDelay() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("LatestVideos"));
        // Nothing may start before the delay; the paused main looper still holds the delayed step.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Moving the looper clock on by 2000 ms runs the delayed start; a shorter idle would leave
        // next null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Sp_Two.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Sp_Two login = Robolectric.buildActivity(Sp_Two.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.editText));
        assertNotNull(login.findViewById(R.id.editText2));
        assertNotNull(login.findViewById(R.id.button));
        assertNotNull(login.findViewById(R.id.textView3));
        assertNotNull(login.findViewById(R.id.skip));
    }
}
