// Stand-in for the Umeng share SDK's ShareAction: hands the link as text to the platform's app through ACTION_SEND.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;

    public ShareAction(Activity activity) {
        this.activity = activity;
        UMShareAPI.get(activity);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** Reports onResult once the platform's app took the share, onError when no such app is there. */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(platform.getAppPackage());
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.getUrl());
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(platform, new ActivityNotFoundException("no app for " + platform));
            return;
        }
        listener.onStart(platform);
        activity.startActivity(send);
        listener.onResult(platform);
    }
}
