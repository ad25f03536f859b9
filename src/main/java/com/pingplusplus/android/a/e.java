/*
 * Reads a charge's channel and credential to choose a start value, which it passes to the
 * inherited a(c, null), and installs web-view clients that call back into this handler. The chrome
 * client g forwards page file-chooser requests to a(ValueCallback), which stores the page's
 * callback in l and opens an image picker through b.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.pingplusplus.android.p;

import java.util.Objects;

import org.json.JSONObject;

public class e extends p {

    public e(Activity activity, JSONObject pingppCharge) {
        super(activity, pingppCharge);
    }

    @Override
    protected void a(JSONObject pingppCharge) {
        h = pingppCharge.optString("channel");
        JSONObject credential = pingppCharge.optJSONObject("credential");
        // Every channel except qgbc_wap keeps its credential as a plain string under the channel
        // name, while qgbc_wap nests an object whose url field is used.
        if (!"qgbc_wap".equals(h)) {
            this.c = credential.optString(h);
            a(c, null);
        } else {
            JSONObject data = credential.optJSONObject(h);
            this.c = data.optString("url");
            a(c, null);
        }
    }


    boolean o = true;

    @Override
    protected void a() {
        // requireNonNull throws if a is still null, so this must run after a has been set.
        a.setWebViewClient(new f(this, Objects.requireNonNull(a)));
        a.setWebChromeClient(new g(this, Objects.requireNonNull(a)));
    }

    // Lets the user pick an image; the chosen file is delivered through the stored callback.
    void a(ValueCallback<Uri[]> filePathCallback) {
            // Overwrites any callback still pending from an earlier request.
            l = filePathCallback;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            // The picked result returns to the activity under request code 2.
            b.startActivityForResult(chooserIntent, 2);
    }
}
