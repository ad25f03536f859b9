/*
 * Sets up the app process: stores itself in a static field, starts xUtils and the share API, and
 * creates the preferences object that getmPreferences returns.
 */
package com.renbevo.vapp.ui;

import android.app.Application;

import com.renbevo.vapp.utils.Preferences;
import com.umeng.socialize.UMShareAPI;

import org.xutils.x;

/**
 * 应用入口：初始化xUtils，持有用户偏好设置
 */
public class PaishouApplication extends Application {

    private static PaishouApplication application;
    private Preferences mPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getApplication returns this instance from here on; before onCreate it
        // returns null.
        application = this;
        x.Ext.init(this);
        UMShareAPI.get(this);
        mPreferences = new Preferences(this);
    }

    public static PaishouApplication getApplication() {
        return application;
    }

    public Preferences getmPreferences() {
        return mPreferences;
    }
}
