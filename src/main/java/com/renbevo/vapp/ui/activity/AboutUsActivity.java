/*
 * Shows the app name and the version name, prefixed with V, on a swipe-back screen, and registers
 * the screen with AppManager.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于我们：应用名称和版本号
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends SwipeBackActivity {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_version)
    TextView tv_version;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the setText calls, since it fills tv_name and tv_version from the
        // layout.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        tv_name.setText(R.string.app_name);
        try {
            // Reads this package's versionName, e.g. 1.2 shows "V1.2"; a null versionName shows
            // "Vnull".
            tv_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version view keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }
}
