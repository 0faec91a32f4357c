/*
 * Carries a single integer collect status, which reads as 0 when never set.
 */
package com.lorrinor.mmtm.module.classify.response;

public class CollectRes {
    private int collect_status;

    public int getCollect_status() {
        return collect_status;
    }

    public void setCollect_status(int collect_status) {
        this.collect_status = collect_status;
    }
}
