/*
 * Draws a gray, anti-aliased semicircle spinner whose animation runs only while the view is
 * visible and attached to a window. onDraw hands the canvas and paint to the controller; the
 * visibility and attach callbacks start and stop its animators.
 */
package com.renbevo.vapp.widget.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.renbevo.vapp.widget.xrecyclerview.progressindicator.indicator.BaseIndicatorController;
import com.renbevo.vapp.widget.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/** Shows a spinning indicator while it is visible and attached (the semicircle, the only indicator). */
public class IndicatorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BaseIndicatorController mIndicator = new SemiCircleSpinIndicator();

    public IndicatorView(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
        // The controller reads width and height through its target, so this must be set before any
        // draw.
        mIndicator.setTarget(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIndicator.draw(canvas, mPaint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A null window token means the view is not attached yet, so starting is left to
        // onAttachedToWindow.
        if (visibility == VISIBLE && getWindowToken() != null) {
            mIndicator.startAnimation();
        } else {
            mIndicator.stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers a view that was made visible before it was attached.
        if (getVisibility() == VISIBLE) {
            mIndicator.startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animators so they do not keep running for a view that is out of the window.
        mIndicator.stopAnimation();
    }
}
