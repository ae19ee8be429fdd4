/*
 * Checks the consent panel shown at first start. Its text holds two clickable spans, and each span
 * and each of the two link buttons opens PushContentActivity with a fixed URL in the "url" extra;
 * back then returns to the search screen. Agreeing hides both the content and the dialog
 * background, and a second start opens with the consent already gone.
 */
package com.lantelor.gtrs.activity.bluetoothsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lantelor.gtrs.AppRun;
import com.lantelor.gtrs.R;
import com.lantelor.gtrs.activity.push.PushContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    @Test
    public void theConsentShowsOnceAndItsLinksOpenTheWebPage() {
        AppRun app = AppRun.start();
        assertEquals(View.VISIBLE, app.view(R.id.dialogContentBg).getVisibility());
        TextView content = app.view(R.id.dialogContent);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The span's onClick is called directly, and app.idle() follows each span click before the
        // page is checked, while the button clicks below need no such step.
        links[0].onClick(content);
        app.idle();
        // Span 0 opens the user agreement and span 1 the privacy policy, both with the query
        // v=1&l=en&p=GTRS; the two buttons open fixed http pages.
        assertPage(app, "https://legal.example/m/getUserAgreement?v=1&l=en&p=GTRS");
        links[1].onClick(content);
        app.idle();
        assertPage(app, "https://legal.example/m/getPrivacyPolicy?v=1&l=en&p=GTRS");
        app.click(R.id.serviceAgreement);
        assertPage(app, "http://legal.example/html/GT/GTRS_TC_EN.html");
        app.click(R.id.privacyPolicy);
        assertPage(app, "http://legal.example/html/GT/GTRS_PP_EN.html");

        app.click(R.id.agree);
        assertEquals(View.GONE, app.view(R.id.dialogContentBg).getVisibility());
        assertEquals(View.GONE, app.view(R.id.dialogBg).getVisibility());
        // A second AppRun.start() in the same test must see the agreement stored by the first and
        // skip the consent.
        AppRun second = AppRun.start();
        assertEquals(View.GONE, second.view(R.id.dialogContentBg).getVisibility());
    }

    /** The web page screen is on top with the URL, and its back button returns to the consent. */
    private static void assertPage(AppRun app, String url) {
        assertTrue(app.top() instanceof PushContentActivity);
        assertEquals(url, app.top().getIntent().getStringExtra("url"));
        // Pressing back_view closes the page, so each call leaves the search screen on top for the
        // next link.
        app.click(R.id.back_view);
        assertTrue(app.top() instanceof BluetoothSearchActivity);
    }
}
