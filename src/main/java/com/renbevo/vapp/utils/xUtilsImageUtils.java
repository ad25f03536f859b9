package com.renbevo.vapp.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class xUtilsImageUtils {

    /** Loads url into imageView, cut to a circle when round. */
    public static void display(ImageView imageView, String url, boolean round) {
        ImageOptions options = new ImageOptions.Builder().setCircular(round).build();
        x.image().bind(imageView, url, options);
    }

    /** Loads url into imageView with rounded corners of radius px. */
    public static void display(ImageView imageView, String url, int radius) {
        ImageOptions options = new ImageOptions.Builder().setRadius(radius).build();
        x.image().bind(imageView, url, options);
    }

    /** Loads url into imageView and reports the loaded drawable to callback. */
    public static void display(ImageView imageView, String url, Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imageView, url, callback);
    }
}
