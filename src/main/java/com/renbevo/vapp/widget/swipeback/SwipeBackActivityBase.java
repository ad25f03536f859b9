package com.renbevo.vapp.widget.swipeback;

/**
 * Implemented by activities that host a SwipeBackLayout and can finish by scrolling it out.
 */
public interface SwipeBackActivityBase {

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public abstract void scrollToFinishActivity();

}
