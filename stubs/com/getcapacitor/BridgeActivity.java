// Stand-in for Capacitor's BridgeActivity: shows the WebView that a Bridge runs.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

public class BridgeActivity extends Activity {
  protected Bridge bridge;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    load();
  }

  protected void load() {
    bridge = new Bridge(this);
    // The content is the bare WebView here; Capacitor inflates a layout around it.
    setContentView(bridge.getWebView());
  }
}
