// Stand-in for the Ping++ SDK's internal WebViewClient of the web payment page (used by a/e.java).
package com.pingplusplus.android.a;

import android.webkit.WebViewClient;

import com.pingplusplus.android.WebViewEx;

class f extends WebViewClient {
    f(e handler, WebViewEx webView) {
    }
}
