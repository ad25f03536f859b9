// Stand-in for the Umeng share SDK's DeviceConfig: the application context, set by UMShareAPI.get.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
