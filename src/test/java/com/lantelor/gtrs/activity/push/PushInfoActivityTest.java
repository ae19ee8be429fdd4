/*
 * Checks that a push payload in the launch intent's push extra opens the message screen, and that
 * its detail button opens a web page at the payload's detailUrl. One test delivers the payload on
 * a cold launch of BluetoothSearchActivity; the other sends it as a new intent to the running
 * first screen. The second test also sends a copy with is_url false and expects no new screen.
 */
package com.lantelor.gtrs.activity.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.bluetoothsearch.BluetoothSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushInfoActivityTest {
    /**
     * true occurs once in this string, in is_url, so replacing true with false flips only that
     * flag.
     */
    static final String PUSH = "{\"is_url\":true,\"title\":\"New artist presets\",\"url\":\"\",\"detail\":\"Read more\","
            + "\"detailUrl\":\"https://news.example/p/1\"}";

    static Intent launcher() {
        // The launch intent for the app's own package, the same one a launcher tap would send.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lantelor.gtrs");
    }

    /** The message screen from a launch with a push extra, then its web page. */
    static void opensMessageAndPage(AppRun app) {
        assertTrue(app.top() instanceof PushInfoActivity);
        assertTrue(app.texts().contains("New artist presets"));
        app.click(R.id.detailBtn);
        assertTrue(app.top() instanceof PushContentActivity);
        assertEquals("https://news.example/p/1", shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void launchWithPushExtraOpensMessageAndPage() {
        AppRun app = new AppRun();
        // The launch screen is built directly with the push extra and added to screens, so top and
        // idle see it.
        app.screens.add(Robolectric.buildActivity(BluetoothSearchActivity.class, launcher().putExtra("push", PUSH)).setup());
        app.idle();
        opensMessageAndPage(app);
    }

    @Test
    public void pushTapWhileRunningOpensMessage() {
        AppRun app = AppRun.start();
        // Delivers the push to the already running first screen rather than starting a new one.
        app.screens.get(0).newIntent(launcher().putExtra("push", PUSH));
        app.idle();
        opensMessageAndPage(app);
        // a message without a page is not shown
        app.screens.get(0).newIntent(launcher().putExtra("push", PUSH.replace("true", "false")));
        app.idle();
        // PushContentActivity is still on top, so nothing new opened.
        assertTrue(app.top() instanceof PushContentActivity);
    }
}
