/*
 * Lets page JavaScript drive the hosting AppActivity: GameWebView registers one instance under the
 * name "Android" for pages whose URL starts with the main_url resource. JavascriptInterface
 * methods are called on a WebView background thread. So most methods post their work to the UI
 * thread with runOnUiThread, while changeOrientation and webViewGoBack call the activity directly
 * from the calling thread.
 */
package com.cocos.game;

import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidInterface {
    private static final String TAG = "Boyce";
    private final AppActivity m_activity;
    private GameWebView m_webView = null;

    public AndroidInterface(AppActivity active) {
        m_activity = active;
    }


    @JavascriptInterface
    public void eventHandler(String eventName, String data) {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // The parsed object is discarded and a JSONException is swallowed, so
                    // malformed data never reaches the page as an error.
                    new JSONObject(data);
                } catch (JSONException e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void openWebView(final String url) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.addGameWebView(url);
            }
        });
    }

    @JavascriptInterface
    public void closeWebView() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.removeGameWebViewByIndex(-1);
            }
        });
    }

    @JavascriptInterface
    public void openSystemBrowser(final String url) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent browserIntent;

                try {
                    // URI_INTENT_SCHEME lets both plain links and intent: URIs be parsed. Adding
                    // CATEGORY_BROWSABLE and clearing the component and selector limits the launch
                    // to activities that accept browsable links, rather than a component named
                    // inside the URI.
                    browserIntent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    browserIntent.setComponent(null);
                    browserIntent.setSelector(null);
                    m_activity.startActivity(browserIntent);
                } catch (Exception ex) {
                    // Parse failures and a missing handling activity both end here; they are only
                    // logged, not reported back to the page.
                    Log.e(TAG, "openSystemBrowser failure:", ex);
                }
            }
        });
    }

    @JavascriptInterface
    public void changeOrientation(String orientation) {
        m_activity.setOrientation(orientation);
    }

    @JavascriptInterface
    public void webViewGoBack() {
        m_activity.goBack();
    }
}
