package com.lorrinor.mmtm.module.home.response;

/**
 * One flash-sale session tab. type 0 = not started, 1 = running; st_time and end_time are epoch
 * seconds; date contains "年" (the app keeps the part after it).
 */
public class PanicBuyingTime {
    private String start_time;
    /**
     * 0 is not started and 1 is running.
     */
    private int type;
    private String date;
    /**
     * Epoch seconds, not milliseconds. Multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    private long st_time;
    private long end_time;

    public String getStart_time() {
        return start_time;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public long getSt_time() {
        return st_time;
    }

    public long getEnd_time() {
        return end_time;
    }
}
