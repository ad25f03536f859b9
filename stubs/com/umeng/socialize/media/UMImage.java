// Stand-in for the Umeng share SDK's UMImage: a share thumbnail (a text share does not carry it).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
