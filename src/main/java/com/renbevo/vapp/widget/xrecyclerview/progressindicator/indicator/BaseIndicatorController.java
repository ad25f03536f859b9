/*
 * Base for indicators that draw into a target view and drive it with animators. Subclasses supply
 * draw() and createAnimation(). The base keeps the target for size lookups and builds the animator
 * list on the first start, then restarts or cancels it in place.
 */
package com.renbevo.vapp.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/** An indicator drawn into, and animating, its target view. */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    /**
     * Requires setTarget() first, because mTarget starts null.
     */
    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    /** Builds the animators, already started. */
    public abstract List<Animator> createAnimation();

    public void startAnimation() {
        if (mAnimators == null) {
            // createAnimation() returns animators that are already running, so the first start
            // needs no loop.
            mAnimators = createAnimation();
            return;
        }
        for (Animator animator : mAnimators) {
            // Running animators are skipped, so a second start call does not restart them.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    public void stopAnimation() {
        // Stopping before any start does nothing.
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            // cancel() keeps the list, so the next start reuses these animators.
            animator.cancel();
        }
    }
}
