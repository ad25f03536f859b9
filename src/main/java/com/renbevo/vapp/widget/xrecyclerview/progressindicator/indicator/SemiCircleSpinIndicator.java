/*
 * Draws a 120-degree arc on the right side of the view's bounds, from -60 to +60 degrees around
 * the three o'clock direction. The arc itself is not animated: a single endless rotation animator
 * spins the target view. The base controller supplies the size, the target and the paint.
 */
package com.renbevo.vapp.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawArc(rectF, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // One full turn every 600 ms, repeated forever. Started here before it is returned.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0f, 180f, 360f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
