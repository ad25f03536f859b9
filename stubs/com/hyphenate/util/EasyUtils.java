// Stand-in for the Hyphenate chat SDK's EasyUtils: activity helpers.
package com.hyphenate.util;

import android.app.Activity;

public class EasyUtils {
    /** True when the activity is alone in its task, i.e. it is the top one and also the root. */
    public static boolean isSingleActivity(Activity activity) {
        return activity.isTaskRoot();
    }
}
