/*
 * Contract for a pull-to-refresh header that follows drag distance, with four state constants.
 */
package com.renbevo.vapp.widget.xrecyclerview;

interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    public void onMove(float delta);

    public boolean releaseAction();

    public void refreshComplete();
}
