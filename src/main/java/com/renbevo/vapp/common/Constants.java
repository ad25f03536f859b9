package com.renbevo.vapp.common;

/**
 * 配置信息
 */

public class Constants {

    /**
     * ----------------------------------------
     * MAKE SURE CONFIG THE PARAMETERS BEFORE COMPILE.
     * ----------------------------------------
     */

    /** ---------- 精彩视频录制参数设置 ----------*/

    // 默认的最大视频时长
    public static float DEFAULT_DURATION_LIMIT = 8f;

    public static float DEFAULT_MIN_DURATION_LIMIT = 2.0f;

    // 默认视频码信息
    public static int DEFAULT_BITRATE = 2 * 1000 * 1000;


    /** ---------- 精彩片段录制参数设置 ----------*/

    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";


}
