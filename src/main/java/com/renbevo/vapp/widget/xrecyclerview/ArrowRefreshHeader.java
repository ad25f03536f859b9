/*
 * Refresh header for a list: a row whose layout height reveals part of fixed-height content;
 * onMove grows it with the finger and the other methods animate it. The state decides what shows:
 * the arrow while pulling or ready (turned 180 degrees when ready), the spinner while refreshing,
 * and a status text picked by the state. releaseAction starts a refresh only from the ready state.
 * refreshComplete collapses the header and returns it to the normal state when the animation ends.
 */
package com.renbevo.vapp.widget.xrecyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.widget.xrecyclerview.progressindicator.IndicatorView;

/** Pull-down header: its height follows the finger; pulled past its full height it can start a refresh. */
class ArrowRefreshHeader extends LinearLayout implements BaseRefreshHeader {

    /**
     * Status texts for pull, release, refreshing and done, indexed directly by the state, so every
     * state given to setState has to be an index into this array.
     */
    private static final String[] STATE_TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    private final ImageView mArrow;
    private final IndicatorView mProgress;
    private final TextView mStatus;
    /**
     * Full content height, 50dp; pulling past it makes the header ready, and a refresh holds the
     * header at this height.
     */
    private final int mRefreshHeight;
    private int mState;
    private ValueAnimator mAnimator;

    ArrowRefreshHeader(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (50 * density);
        int icon = (int) (24 * density);
        // The content keeps its full height at the bottom; the header's own height shows part of it.
        setGravity(Gravity.BOTTOM);
        // Starts at zero height, so nothing shows until pulled.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
        mArrow = new ImageView(context);
        content.addView(mArrow, new LayoutParams(icon, icon));
        mProgress = new IndicatorView(context);
        content.addView(mProgress, new LayoutParams(icon, icon));
        mStatus = new TextView(context);
        mStatus.setTextColor(Color.GRAY);
        mStatus.setPadding((int) (8 * density), 0, 0, 0);
        content.addView(mStatus);
        setState(STATE_NORMAL);
    }

    void setArrowImageView(int resId) {
        mArrow.setImageResource(resId);
    }

    int getState() {
        return mState;
    }

    void setState(int state) {
        mState = state;
        // The arrow shows for the states at or below ready-to-release; refreshing and done hide
        // it.
        mArrow.setVisibility(state <= STATE_RELEASE_TO_REFRESH ? VISIBLE : GONE);
        mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        mStatus.setText(STATE_TEXTS[state]);
    }

    /** Shows the header at full height, refreshing. */
    void startRefresh() {
        setState(STATE_REFRESHING);
        animateTo(mRefreshHeight, null);
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = Math.max(0, height);
        setLayoutParams(lp);
    }

    @Override
    public void onMove(float delta) {
        // A collapsed header grows only on downward movement, so upward scrolling leaves it
        // hidden; once visible, both directions resize it, never below 0.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // While refreshing or done, movement changes the height but not the state.
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                // E.g. at density 2 the threshold is 100px: at 101px the header reads
                // release-to-refresh, and back at 100 it returns to normal.
                setState(getVisibleHeight() > mRefreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        boolean start = mState == STATE_RELEASE_TO_REFRESH;
        if (start) {
            setState(STATE_REFRESHING);
        }
        // Settles at full height if a refresh is running, whether just started or already on,
        // otherwise collapses to 0.
        animateTo(mState == STATE_REFRESHING ? mRefreshHeight : 0, null);
        return start;
    }

    @Override
    public void refreshComplete() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        setState(STATE_DONE);
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an animation also ends it, so this check keeps a refresh started
                // during the collapse from being reset to normal.
                if (mState == STATE_DONE) {
                    setState(STATE_NORMAL);
                }
            }
        });
    }

    private void animateTo(int height, Animator.AnimatorListener listener) {
        if (mAnimator != null) {
            // Only one animation runs at a time, and each new one starts from the current height.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            mAnimator.addListener(listener);
        }
        mAnimator.start();
    }
}
