/*
 * Base activity that wraps its window content in a SwipeBackLayout and builds one progress dialog
 * for subclasses. The layout is created in onCreate but attached in onPostCreate, after the
 * subclass's onCreate has set its content view. The interface methods pass straight through to the
 * layout.
 */
package com.renbevo.vapp.widget.swipeback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.renbevo.vapp.R;

/**
 * 可右滑返回的Activity基类，并提供统一的等待对话框
 */
public abstract class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {

    private SwipeBackLayout mSwipeBackLayout;
    protected ProgressDialog progressDialog;

    public abstract Activity getActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwipeBackLayout = new SwipeBackLayout(this);
        // The dialog is only configured here: back can dismiss it but a touch outside cannot;
        // subclasses show and dismiss it.
        progressDialog = new ProgressDialog(this, R.style.dialog);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mSwipeBackLayout.attachToActivity(this);
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackLayout.setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        mSwipeBackLayout.scrollToFinishActivity();
    }
}
