// Stand-in for Capacitor's BridgeWebViewClient: a main-frame HTTP error shows an error page.
package com.getcapacitor;

import android.webkit.*;

public class BridgeWebViewClient extends WebViewClient {
  /**
   * The bridge is dropped here; Capacitor's client keeps it.
   */
  public BridgeWebViewClient(Bridge bridge) {
  }

  @Override
  public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    if (request.isForMainFrame()) {
      view.loadData("HTTP error " + errorResponse.getStatusCode(), "text/plain", null);
    }
  }
}
