/*
 * Tests whether the current device time, in epoch milliseconds, falls inside an inclusive
 * start-to-end window.
 */
package com.lorrinor.mmtm.module.classify.helper;

import java.util.Date;

public class GoodsHelper {

    /**
     * 活动时间是否在范围内
     */
    public static boolean isActivityTime(long startTime, long endTime) {
        long now = new Date().getTime();
        return startTime <= now && now <= endTime;
    }
}
