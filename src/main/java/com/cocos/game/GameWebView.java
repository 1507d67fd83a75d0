/*
 * Builds a full-screen WebView for game pages that loads its main URL shortly after construction.
 * Only pages under the main_url resource get the AndroidInterface bridge. A page title that looks
 * like an error schedules a reload of the main URL three seconds later. Pages that request a new
 * window get a plain WebView driven by a GameWebViewClient bound to this view. The tag passed in
 * is also how the activity finds this view again.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONObject;

public class GameWebView extends WebView {
    private String m_tag;
    final String TAG = "Boyce";
    final AppActivity m_active;
    final String m_mainUrl;

    @Override
    public String getTag(){
        return m_tag;
    }

    public GameWebView(AppActivity active, String tag, String mainUrl) {
        super(active.getApplicationContext());
        m_tag = tag;
        m_active = active;
        m_mainUrl = mainUrl;
        setKeepScreenOn(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        getSettings().setSupportZoom(false);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
        getSettings().setAllowUniversalAccessFromFileURLs(false);

        // A prefix check, so the bridge is attached only when the main URL starts with the
        // resource value; other URLs get no "Android" object.
        if (mainUrl.startsWith(active.getString(R.string.main_url))) {
            addJavascriptInterface(new AndroidInterface(active), "Android");
        }
        setWebViewClient(new GameWebViewClient(this));

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Log.d(TAG, "GameWebView.onCreateWindow");

                // The new window is returned through the WebViewTransport in resultMsg, and
                // sending the message completes it. Returning true tells WebView a window was
                // supplied.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new GameWebViewClient(GameWebView.this));
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An error page title triggers a delayed reload of the main URL
                if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("网页无法打开")) {
                    // The view is fetched from the activity by tag, so no reload happens once the
                    // activity no longer returns a view for m_tag.
                    GameWebView webView = m_active.getGameWebViewByTag(m_tag);
                    if(webView != null ){
                        webView.openMainUrl(3000);
                    }
                }
            }
        });
        openMainUrl(1);
    }

    public void doJavaScript(String callback, String data) {
        // javascript: URLs are percent-decoded
        String jscmd = String.format("javascript:if(typeof(window['%s']) === 'function'){window.%s(%s);}", callback, callback, JSONObject.quote(data).replace("%", "%25"));
        loadUrl(jscmd);
    }

    public void openMainUrl(int delayTime){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The constructor's openMainUrl(1) defers the first load to a later message
        // on that looper instead of loading during construction.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                GameWebView.this.loadUrl(m_mainUrl);
            }
        }, delayTime);
    }
}
