// Stand-in for the Ping++ SDK's internal web view of its web payment page (the shape a/e.java and a/g.java use).
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }
}
