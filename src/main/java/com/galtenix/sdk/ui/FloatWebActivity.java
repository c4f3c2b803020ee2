/*
 * Shows a web page in a full activity for the float ball. onCreate loads EXTRA_URL, or the float
 * URL with the common parameters when that extra is absent. Both the close button and back show
 * the float ball again and finish.
 */
package com.galtenix.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenix.sdk.helper.SDKGetUrlHelper;
import com.galtenix.sdk.module.FloatWindowModule;
import com.galtenix.sdk.util.ResourceUtils;

/**
 * The float ball's page for the logged-in user, or the page that the Intent names.
 */
public class FloatWebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutIdByName("xfgame_float_web_activity"));
        WebView webView = findViewById(ResourceUtils.getIdByName("xf_float_web_view"));
        // JavaScript is turned on for the loaded pages.
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url != null ? url : SDKGetUrlHelper.getFloatUrl());
        findViewById(ResourceUtils.getIdByName("xf_float_web_close_bt")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ball is shown before finishing; back does not call super.
        FloatWindowModule.show();
        finish();
    }
}
