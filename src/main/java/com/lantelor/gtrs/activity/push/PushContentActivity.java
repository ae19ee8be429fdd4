/*
 * Shows a pushed detail page in a WebView, loading the address from the "url" extra only when it
 * is an http or https link.
 */
package com.lantelor.gtrs.activity.push;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lantelor.gtrs.R;
import com.lantelor.gtrs.base.BaseActivity;

public class PushContentActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_content);

        webView = findViewById(R.id.webView);

        // File and content access are off, and the plain WebViewClient keeps followed links inside
        // this WebView instead of handing them to another app.
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (isWebUrl(url)) {
            webView.loadUrl(url);
        }
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            default:
                break;
        }
    }
}
