// Stand-in for the Qupai recorder SDK's QupaiManager: hands out the one QupaiService.
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {
    private static final QupaiService service = new QupaiService();

    public static QupaiService getQupaiService(Context context) {
        return service;
    }
}
