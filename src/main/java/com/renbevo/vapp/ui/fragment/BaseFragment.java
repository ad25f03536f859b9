/*
 * Common base for the app's fragments; it currently only passes onCreate through to the support
 * Fragment.
 */
package com.renbevo.vapp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Fragment基类，所有Fragment继承自此类
 */

public class BaseFragment extends Fragment{
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
