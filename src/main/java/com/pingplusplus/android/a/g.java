/*
 * Chrome client bound to an e handler: closing the window destroys it and calls onBackPressed on
 * the handler's b, and file-chooser requests go to e's image picker.
 */
package com.pingplusplus.android.a;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.pingplusplus.android.WebViewEx;
import com.pingplusplus.android.y;

class g extends y {
    g(e paymentHandler, WebViewEx webview) {
        super(webview);
        this.b = paymentHandler;
    }

    final e b;

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        window.destroy();
        b.b.onBackPressed();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        b.a(filePathCallback);
        // Returning true tells WebView that the callback will be answered later.
        return true;
    }
}
