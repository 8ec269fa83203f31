package com.fenberen.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.fenberen.phone.ui.activity.WelComeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: splash and version check, then the main screen with its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToTheMainScreen() throws Exception {
        AppRun.server();
        AppRun.grantStorage();
        WelComeActivity splash = AppRun.launch(WelComeActivity.class, new Intent());
        AppRun.waitFor("the splash ad", () -> shadowOf(splash).getNextStartedActivity() != null
                || splash.findViewById(R.id.tv_skip).getVisibility() == android.view.View.VISIBLE);
        splash.findViewById(R.id.tv_skip).performClick();
        Activity main = AppRun.next(splash);
        assertEquals(MainActivity.class, main.getClass());
        String shown = AppRun.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("首页") && shown.contains("我的"));
    }
}
