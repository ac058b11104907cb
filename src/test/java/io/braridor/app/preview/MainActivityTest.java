/*
 * Launches MainActivity under Robolectric the way a launcher would, then calls the WebView's
 * client directly to check three things: which URLs stay in the app, which go to a browser and
 * which are dropped, and how HTTP errors are shown. launch runs before every test and captures the
 * activity, its WebView and the client. The helpers request, open and httpError build fake
 * WebResourceRequests, so each test sets only the URL and the main-frame and gesture flags.
 */
package io.braridor.app.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.*;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private MainActivity activity;
  private WebView webView;
  private WebViewClient client;

  @Before
  public void launch() {
    // As a launcher starts the app.
    activity = Robolectric.buildActivity(MainActivity.class, RuntimeEnvironment.getApplication()
        .getPackageManager().getLaunchIntentForPackage("io.braridor.app.preview")).setup().get();
    // The first child of the content view is taken as the WebView; this holds because the stub
    // BridgeActivity sets the WebView itself as its content.
    webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    // The client read back is the last one set on the WebView, so the tests hit whatever client
    // was installed after the Bridge's own.
    client = shadowOf(webView).getWebViewClient();
  }

  private static WebResourceRequest request(String url, boolean mainFrame, boolean gesture) {
    return new WebResourceRequest() {
      public Uri getUrl() { return Uri.parse(url); }
      public boolean isForMainFrame() { return mainFrame; }
      public boolean isRedirect() { return false; }
      public boolean hasGesture() { return gesture; }
      public String getMethod() { return "GET"; }
      public Map<String, String> getRequestHeaders() { return Map.of(); }
    };
  }

  /**
   * True means the WebView does not load the URL itself.
   */
  private boolean open(String url, boolean mainFrame, boolean gesture) {
    return client.shouldOverrideUrlLoading(webView, request(url, mainFrame, gesture));
  }

  private void httpError(int status) {
    client.onReceivedHttpError(webView, request("https://www.preview-site.example/", true, false),
        new WebResourceResponse("text/html", null, status, "Error", Map.of(), null));
  }

  @Test
  public void launchShowsPreviewSite() {
    assertEquals("https://www.preview-site.example/", shadowOf(webView).getLastLoadedUrl());
    // The stub Bridge turns this setting on, so false shows the activity turned it off again.
    assertFalse(webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
  }

  @Test
  public void appLinksLoadInApp() {
    assertFalse(open("https://www.preview-site.example/a", true, true));
    // An explicit default port 443 and no gesture still count as in-app for this host.
    assertFalse(open("https://partner-site.example:443/", true, false));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void tappedLinksToOtherSitesOpenBrowser() {
    // Port 8443 makes the same host count as another site, so a tap becomes a browsable
    // ACTION_VIEW intent.
    assertTrue(open("https://www.preview-site.example:8443/", true, true));
    assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.preview-site.example:8443/"))
        .addCategory(Intent.CATEGORY_BROWSABLE).filterEquals(shadowOf(activity).getNextStartedActivity()));
    // No browser: nothing starts.
    shadowOf(activity.getApplication()).checkActivities(true);
    // With activity checking on and no browser to match, the URL is still claimed but nothing is
    // started.
    assertTrue(open("https://other.example/", true, true));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void otherLinksAreSwallowed() {
    assertTrue(open("http://other.example/", true, true));
    assertTrue(open("https://other.example/", false, true));
    assertTrue(open("https://other.example/", true, false));
    // User info in the URL is enough to reject the app's own host.
    assertTrue(open("https://user@www.preview-site.example/", true, true));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void httpErrorsBelow500KeepSitePage() {
    httpError(404);
    assertNull(shadowOf(webView).getLastLoadData());
    httpError(500);
    // Status 500 passes the 404 check and reaches the stub client's plain-text error page.
    assertEquals("HTTP error 500", shadowOf(webView).getLastLoadData().data);
  }
}
