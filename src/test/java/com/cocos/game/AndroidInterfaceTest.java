/*
 * Robolectric tests that drive AppActivity through AndroidInterface and check the view stack,
 * loaded URLs, orientation and started intents. setUp builds a fresh activity for each test and
 * takes the FrameLayout as the content root's first child. top() returns that layout's last child,
 * the most recently added view. Loads are posted, so loaded() advances the paused main looper by a
 * given time before reading the last URL, which lets a test check both that a load happened and
 * that it has not happened yet.
 */
package com.cocos.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AndroidInterfaceTest {
    private AppActivity m_activity;
    private AndroidInterface m_bridge;
    private ViewGroup m_screen;

    @Before
    public void setUp() {
        m_activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        m_bridge = new AndroidInterface(m_activity);
        m_screen = (ViewGroup) ((ViewGroup) m_activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private GameWebView top() {
        return (GameWebView) m_screen.getChildAt(m_screen.getChildCount() - 1);
    }

    private static String loaded(WebView view, long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void startShowsMainUrl() {
        assertEquals(1, m_screen.getChildCount());
        // One millisecond is enough for the posted initial load to run.
        assertEquals(m_activity.getString(R.string.main_url), loaded(top(), 1));
        assertNotNull(shadowOf(top()).getJavascriptInterface("Android"));
    }

    @Test
    public void openAndCloseWebView() {
        m_bridge.openWebView("http://localhost/b");
        assertEquals("http://localhost/b", loaded(top(), 1));
        // Only the main view exposes the "Android" JavaScript interface; views opened later do
        // not.
        assertNull(shadowOf(top()).getJavascriptInterface("Android"));
        m_bridge.closeWebView();
        // The second close is a no-op because the main view is never removed, so the count stays
        // at 1.
        m_bridge.closeWebView();
        assertEquals(1, m_screen.getChildCount());
    }

    @Test
    public void webViewGoBack() {
        m_bridge.openWebView("http://localhost/b");
        shadowOf(top()).setCanGoBack(true);
        m_bridge.webViewGoBack();
        assertEquals(1, shadowOf(top()).getGoBackInvocations());
    }

    @Test
    public void changeOrientation() {
        m_bridge.changeOrientation("landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_activity.getRequestedOrientation());
        m_bridge.changeOrientation("portrait");
        // An unknown value is ignored, so portrait set by the previous call remains.
        m_bridge.changeOrientation("sideways");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, m_activity.getRequestedOrientation());
    }

    @Test
    public void openSystemBrowser() {
        m_bridge.openSystemBrowser("intent://localhost/b#Intent;scheme=http;component=x/.Y;end");
        Intent intent = shadowOf(m_activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost/b", intent.getDataString());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(intent.getComponent());
        // A URI that yields no http data starts nothing and leaves an error in the log.
        m_bridge.openSystemBrowser("intent:#Intent;S.x;end");
        assertNull(shadowOf(m_activity).getNextStartedActivity());
        assertFalse(ShadowLog.getLogsForTag("Boyce").isEmpty());
    }

    @Test
    public void doJavaScript() {
        top().doJavaScript("cb", "it's 100%");
        // The '%' is escaped to '%25' so the javascript: URL does not decode it, and the call runs
        // only when window['cb'] is a function.
        assertEquals("javascript:if(typeof(window['cb']) === 'function'){window.cb(\"it's 100%25\");}", shadowOf(top()).getLastLoadedUrl());
    }

    @Test
    public void errorTitleReloadsMainUrl() {
        m_bridge.openWebView("http://localhost/b");
        GameWebView view = top();
        loaded(view, 1);
        view.loadUrl("about:blank");
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "Game");
        // An ordinary title triggers no reload, even after 5 seconds.
        assertEquals("about:blank", loaded(view, 5000));
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "404");
        // A "404" title schedules a reload between 2900 and 3000 ms later. It loads the URL the
        // view was opened with, not the last URL loaded.
        assertEquals("about:blank", loaded(view, 2900));
        assertEquals("http://localhost/b", loaded(view, 100));
    }

    @Test
    public void windowOpenLoadsInGameView() {
        GameWebView view = top();
        WebView.WebViewTransport transport = view.new WebViewTransport();
        // onCreateWindow puts a popup into the transport; the popup's client must claim the
        // navigation and load it in the game view.
        shadowOf(view).getWebChromeClient().onCreateWindow(view, false, true, Message.obtain(new Handler(), 0, transport));
        WebView popup = transport.getWebView();
        assertTrue(shadowOf(popup).getWebViewClient().shouldOverrideUrlLoading(popup, "http://localhost/b"));
        assertEquals("http://localhost/b", shadowOf(view).getLastLoadedUrl());
    }
}
