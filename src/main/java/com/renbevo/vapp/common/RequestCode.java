/*
 * Static but not final, so callers read the field at run time rather than an inlined value.
 */
package com.renbevo.vapp.common;

/**
 * 存放startActivityResult时的RequestCode，防止出现重复的class.
 */

public class RequestCode {

    public static int RECORDE_SHOW = 10001;
}
