package com.fenrolor.topschool.tutortopschool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {
    @Before
    public void setUp() { FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()); }

    @After
    public void tearDown() { FirebaseApp.clearInstancesForTest(); }

    @Test
    public void sinSesionElSplashAbreElLogin() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Intent i = null;
        long limite = System.currentTimeMillis() + 8000;
        while (i == null && System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            i = shadowOf(c.get()).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("", i.getStringExtra("token_app"));
    }
}
