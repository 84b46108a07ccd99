package com.app.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.controller.ManagerLocator;
import com.app.model.state.WebForm;

/**
 * Shows the web page of the WebForm passed as param; the back key closes it.
 */
public class WebActivity extends SimpleCoreActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this view instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages open client URLs in the app through app.getClientUrl(url).
        webView.addJavascriptInterface(ManagerLocator.getAppController().getRequestHelper(), "app");
        WebForm form = (WebForm) getParam();
        webView.loadUrl(form.getUrl());
    }
}
