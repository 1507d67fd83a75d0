/*
 * Sends every navigation the WebView attempts into the given GameWebView; returning true stops the
 * originating view from loading the URL itself.
 */
package com.cocos.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class GameWebViewClient extends WebViewClient {
    private final GameWebView m_gameWebView;

    public GameWebViewClient(GameWebView gameWebView) {
        m_gameWebView = gameWebView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        m_gameWebView.loadUrl(url);
        return true;
    }
}
