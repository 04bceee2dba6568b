package com.tallerio.official;

import static com.tallerio.official.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallerio.official.activities.MainActivity;
import com.tallerio.official.activities.SplashScreenActivity;
import com.tallerio.official.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startServer();
    }

    @Test
    public void storedIdentityOpensMainAfterSplash() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity splash = controller.get();
        Utils.setUserIdentity(splash, "known-identity");
        assertNotNull(splash.findViewById(android.R.id.content));

        waitUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null
                || splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
