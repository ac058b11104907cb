// Stand-in for Capacitor's Bridge: loads the server url of assets/capacitor.config.json.
package com.getcapacitor;

import android.app.Activity;
import android.webkit.WebView;
import java.io.InputStream;
import org.json.JSONObject;

public class Bridge {
  private final WebView webView;

  /**
   * Capacitor builds its Bridge through Bridge.Builder; this constructor is called directly.
   */
  Bridge(Activity activity) {
    webView = new WebView(activity);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    setWebViewClient(new BridgeWebViewClient(this));
    try (InputStream in = activity.getAssets().open("capacitor.config.json")) {
      webView.loadUrl(new JSONObject(new String(in.readAllBytes())).getJSONObject("server").getString("url"));
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public WebView getWebView() {
    return webView;
  }

  public void setWebViewClient(BridgeWebViewClient client) {
    webView.setWebViewClient(client);
  }
}
