// Stand-in for the Ping++ SDK's internal WebChromeClient of its payment web view (base of a/g.java).
package com.pingplusplus.android;

import android.webkit.WebChromeClient;

public class y extends WebChromeClient {
    public y(WebViewEx webView) {
    }
}
