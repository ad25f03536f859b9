// Stand-in for the Baidu location SDK's LocationClientOption: the interval, GPS and address settings are used.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;
    boolean needAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    /** Below 1000 ms: one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    // The settings below change nothing here.
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
