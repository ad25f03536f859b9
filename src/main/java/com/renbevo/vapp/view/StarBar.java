/*
 * Draws five stars side by side and fills them up to the current mark, including a part-filled
 * star for a fraction. The star outline is built once in the constructor and reused for every star
 * and every draw. When the view is clickable, a touch turns its x position into a mark through
 * setStarMark. That same method clamps the mark to 0..5 and, if integer marks are on, rounds it
 * up.
 */
package com.renbevo.vapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Five-star rating bar; the user can rate by touch while it is clickable. */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;
    private static final int FULL_COLOR = 0xFFFFB400;
    private static final int EMPTY_COLOR = 0xFFDDDDDD;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * Star box size and gap are fixed at 20 dp and 4 dp; at density 2 each star takes 40 px, plus
     * 8 px before the next.
     */
    private final int mStarSize;
    private final int mSpacing;
    private float mStarMark;
    private boolean mIntegerMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = (int) (20 * density);
        mSpacing = (int) (4 * density);
        // Five points alternating with inner corners, in a box of mStarSize.
        float outer = mStarSize / 2f;
        // Ten vertices 36 degrees apart, starting at the top; even ones on the outer radius, odd
        // ones on the inner radius.
        float inner = outer * 0.382f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = outer + (float) (r * Math.cos(angle));
            float y = outer + (float) (r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    /** True: marks are rounded up to whole stars. */
    public void setIntegerMark(boolean integerMark) {
        mIntegerMark = integerMark;
    }

    public void setStarMark(float mark) {
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        // Example: 6 is clamped to 5; with integer marks on, 2.1 becomes 3.
        mStarMark = mIntegerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return mStarMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 this is 5 x 40 + 4 x 8 = 232 px plus horizontal padding; resolveSize then
        // applies the parent's limits.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * mStarSize + (STAR_COUNT - 1) * mSpacing;
        int height = getPaddingTop() + getPaddingBottom() + mStarSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * (mStarSize + mSpacing), getPaddingTop());
            mPaint.setColor(EMPTY_COLOR);
            canvas.drawPath(mStar, mPaint);
            // Share of star i to fill: with mark 3.4, stars 0 to 2 get 1, star 3 gets 0.4, and
            // star 4 gets -0.6 and stays empty.
            float fill = Math.min(1, mStarMark - i);
            if (fill > 0) {
                // The filled part of a star is its left share, cut with a clip.
                canvas.clipRect(0, 0, mStarSize * fill, mStarSize);
                mPaint.setColor(FULL_COLOR);
                canvas.drawPath(mStar, mPaint);
            }
            // Undoes both the translate and the clip, so the next star starts clean.
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX() - getPaddingLeft();
        // Each star owns its box plus the gap after it: at density 2, with a 48 px pitch, x = 100
        // falls in star 2.
        int star = (int) (x / (mStarSize + mSpacing));
        // From x = 100: 2 + (100 - 96) / 40 = 2.1. A touch in a gap counts as a full star, and a
        // touch outside the stars is clamped to 0 or 5 by setStarMark.
        setStarMark(star + Math.min(1f, (x - star * (mStarSize + mSpacing)) / mStarSize));
        return true;
    }
}
