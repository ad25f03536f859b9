/*
 * Moves the activity's decor content into itself and shifts that content right as the finger drags
 * from the left edge. A drag starts only on a down event within 40px of the left edge while
 * enabled. From then on the layout intercepts every event and handles it until release. On
 * release, a drag past one third of the width finishes the activity; anything less snaps the
 * content back.
 */
package com.renbevo.vapp.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity的内容，从左边缘向右拖动超过三分之一宽度时结束Activity
 */
public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_SIZE = 40;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private boolean mDragging;
    private float mDownX;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Takes the decor's first child as the content, so this has to run after the activity's
        // content view exists.
        mContentView = decor.getChildAt(0);
        decor.removeView(mContentView);
        addView(mContentView);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        mContentView.setTranslationX(getWidth());
        mActivity.finish();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mEnable && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < EDGE_SIZE) {
            mDownX = ev.getX();
            mDragging = true;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        // Only rightward travel counts, so dragging back past the start leaves the content at 0.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mContentView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Integer division: a 1080px width gives a 360px threshold.
                if (dx > getWidth() / 3) {
                    scrollToFinishActivity();
                } else {
                    mContentView.setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
