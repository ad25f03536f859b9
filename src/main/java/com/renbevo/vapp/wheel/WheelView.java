/*
 * Draws a vertical picker: the current adapter item is drawn bold between two grey lines at the
 * view's centre, and its neighbours above and below are drawn in grey. Item texts are read by
 * asking the adapter for a view and taking its text, with one scrap view reused for every item. A
 * touch drag builds up an offset that steps the current index one item at a time. Every index
 * change goes through setCurrentItem, which clamps the index and notifies the listeners. The
 * adapter's data observer re-clamps the index and re-measures when the data changes.
 */
package com.renbevo.vapp.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表盘控件: shows the adapter's items around the current one; a vertical drag moves the current
 * item by one per item height.
 */
public class WheelView extends View {

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int itemHeight;
    private View scrap; // item view reused to read the items' texts
    private float lastY;
    private float dragOffset;

    /**
     * Runs on adapter data changes and also directly from setViewAdapter; re-applying the current
     * index clamps it into the new range, e.g. index 7 with 5 items becomes 4 and the listeners
     * are told.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setCurrentItem(currentItem);
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        // Each row is twice the text size, e.g. 18sp at density 2 gives 36px text and a 72px row;
        // this height drives measuring, drawing and drag steps.
        itemHeight = (int) (paint.getTextSize() * 2);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Also runs when the new adapter is null, so the view re-measures; with no items
        // setCurrentItem returns early and the old index stays.
        dataObserver.onChanged();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept inside the items) and tells the listeners when it changed. */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamps to 0..count-1, so -3 becomes 0 and 9 with 5 items becomes 4; listeners hear only
        // real changes.
        index = Math.max(0, Math.min(index, count - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private String getItemText(int index) {
        // The returned view is kept and passed back as convertView on the next call, so one view
        // serves every item; an item view that is not a TextView yields empty text.
        scrap = viewAdapter.getItem(index, scrap, null);
        return scrap instanceof TextView ? ((TextView) scrap).getText().toString() : "";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        // Width is the widest item text, so measuring makes one getItem call per item.
        for (int i = 0; i < getItemsCount(); i++) {
            width = Math.max(width, (int) paint.measureText(getItemText(i)));
        }
        // One extra row height is added as horizontal room beside the text.
        width += getPaddingLeft() + getPaddingRight() + itemHeight;
        // With the default 5 visible items and a 72px row, content height is 360px plus vertical
        // padding.
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
        // baseline offset that centres a line of text vertically on a point
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        // One row beyond half the visible count is drawn on each side so rows sliding in during a
        // drag already have text; with 5 visible items i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            boolean current = i == 0;
            paint.setColor(current ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setFakeBoldText(current);
            // Row i sits i rows from the centre, shifted by the drag, e.g. i=-1 with a 72px row
            // and a 20px drag is drawn 52px above the centre.
            canvas.drawText(getItemText(index), centerX, centerY + i * itemHeight + dragOffset + textOffset, paint);
        }
        paint.setFakeBoldText(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                if (getParent() != null) {
                    // Keeps parent containers from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // dragging down brings earlier items to the centre
                while (dragOffset > itemHeight / 2f && currentItem > 0) {
                    // Each step past half a row moves the index by one and takes a full row off
                    // the offset, e.g. an offset of 50 with a 72px row becomes -22 and the
                    // previous item becomes current.
                    dragOffset -= itemHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
                    dragOffset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At either end the loops stop, so the offset is held to half a row and the end
                // item cannot slide further.
                dragOffset = Math.max(-itemHeight / 2f, Math.min(dragOffset, itemHeight / 2f));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps the rows back onto the current item, which already reflects the
                // drag.
                dragOffset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
