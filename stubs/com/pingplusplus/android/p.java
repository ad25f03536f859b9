// Stand-in for the Ping++ SDK's internal web payment handler (base of a/e.java): opens the charge's page.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

public abstract class p {
    protected WebViewEx a;
    public Activity b;
    /** The page to open. */
    protected String c;
    /** The charge's channel. */
    protected String h;
    /** Receives the files a page asks for. */
    protected ValueCallback<Uri[]> l;

    public p(Activity activity, JSONObject charge) {
        b = activity;
        a = new WebViewEx(activity);
        a();
        a(charge);
    }

    /** Reads the page to open from the charge. */
    protected abstract void a(JSONObject charge);

    /** Sets up the web view. */
    protected abstract void a();

    protected void a(String url, String postData) {
        a.loadUrl(url);
    }
}
