/*
 * Keeps the Capacitor web view on two HTTPS app hosts, sends other HTTPS links the user taps in
 * the main frame to an outside app, and cancels every other load. The client is installed after
 * the bridge loads, flushes cookies when an app page becomes visible and on pause, and skips base
 * HTTP error handling for main-frame responses below 500.
 */
package io.braridor.app.preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.BridgeWebViewClient;

public class MainActivity extends BridgeActivity {

  private static boolean isHttps(Uri uri) {
    return "https".equals(uri.getScheme()) && uri.getHost() != null && uri.getUserInfo() == null;
  }

  private static boolean isAppUrl(Uri uri) {
    String host = uri.getHost();
    return isHttps(uri) && ("www.preview-site.example".equals(host) || "partner-site.example".equals(host))
        && (uri.getPort() == -1 || uri.getPort() == 443);
  }

  @Override
  protected void load() {
    super.load();
    bridge.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
    bridge.setWebViewClient(new BridgeWebViewClient(bridge) {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        if (isAppUrl(url)) {
          return super.shouldOverrideUrlLoading(view, request);
        }
        if (isHttps(url) && request.isForMainFrame() && request.hasGesture()) {
          try {
            startActivity(new Intent(Intent.ACTION_VIEW, url)
                    .addCategory(Intent.CATEGORY_BROWSABLE));
          } catch (ActivityNotFoundException e) {
            // Nothing happens
          }
        }
        // Returning true cancels the load in the web view, so only app URLs ever render there.
        return true;
      }

      @Override
      public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        if (isAppUrl(Uri.parse(url))) {
          CookieManager.getInstance().flush();
        }
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // A main-frame 404 returns early, while a 503, or an error on any subresource, still
        // reaches the base handler.
        if (request.isForMainFrame() && errorResponse.getStatusCode() < 500) {
          return;
        }
        super.onReceivedHttpError(view, request, errorResponse);
      }
    });
  }

  @Override
  public void onPause() {
    super.onPause();
    CookieManager.getInstance().flush();
  }
}
