/*
 * Hosts a stack of GameWebView layers in one FrameLayout. onCreate sets the layout and pushes the
 * first view for the main URL, and later views are stacked on top, so the list order matches the
 * layout's child order. Removal never touches index 0, and goBack always acts on the last-added
 * view.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class AppActivity extends Activity {
    private FrameLayout m_frameLayout;
    private final ArrayList<GameWebView> m_gameWebViews = new ArrayList<>();
    /**
     * Only ever grows, so tags stay unique after removals: the first view is "GameWebView0", the
     * next "GameWebView1".
     */
    private int m_nextTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_frameLayout = new FrameLayout(this);
        setContentView(m_frameLayout);
        addGameWebView(getString(R.string.main_url));
    }

    public void addGameWebView(String url) {
        GameWebView webView = new GameWebView(this, "GameWebView" + m_nextTag++, url);
        m_gameWebViews.add(webView);
        m_frameLayout.addView(webView);
    }

    public void removeGameWebViewByIndex(int index) {
        // Negative indexes count from the end: with 3 views, -1 becomes 2 (the top view), while -3
        // becomes 0 and is refused below.
        if (index < 0) {
            index += m_gameWebViews.size();
        }
        // The main view (index 0) always stays
        if (index <= 0 || index >= m_gameWebViews.size()) {
            return;
        }
        GameWebView webView = m_gameWebViews.remove(index);
        m_frameLayout.removeView(webView);
        webView.destroy();
    }

    public GameWebView getGameWebViewByTag(String tag) {
        for (GameWebView webView : m_gameWebViews) {
            // The first match wins, and null is returned when no view has the tag.
            if (webView.getTag().equals(tag)) {
                return webView;
            }
        }
        return null;
    }

    public void setOrientation(String orientation) {
        // Any other string leaves the current orientation unchanged.
        if ("landscape".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("portrait".equals(orientation)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void goBack() {
        // WebView calls must run on the UI thread, so this may be called from another thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list never empties because removal refuses index 0, so size() - 1 is a valid
                // index.
                GameWebView webView = m_gameWebViews.get(m_gameWebViews.size() - 1);
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }
}
