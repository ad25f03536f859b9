// Stand-in for the Umeng share SDK's UMShareAPI: sets DeviceConfig.context; awaits no share result.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfig;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        DeviceConfig.context = context.getApplicationContext();
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** ShareAction reports its outcome when it hands the share on, so nothing waits for this result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
