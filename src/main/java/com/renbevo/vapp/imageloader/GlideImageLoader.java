/*
 * Implements the image picker's loader with Glide: each display call loads a local file resized to
 * the given width and height and center-cropped, and keeps the application context so that a later
 * cache clear can reach Glide.
 */
package com.renbevo.vapp.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * 图片选择器的图片加载器: loads local picture files with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    private Context context;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Keeps the application context, not the activity, so the stored reference does not keep
        // the activity alive.
        context = activity.getApplicationContext();
        Glide.with(activity)
                .load(new File(path))
                .override(width, height)
                .centerCrop()
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Before any displayImage call no context is stored, so clearing does nothing.
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
