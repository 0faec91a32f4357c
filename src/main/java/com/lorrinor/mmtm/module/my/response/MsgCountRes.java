/*
 * Single count that reads 0 both when nothing is unread and when the key is absent.
 */
package com.lorrinor.mmtm.module.my.response;

/**
 * Unread message count (7000).
 */
public class MsgCountRes {
    private int unread_count;

    public int getUnread_count() {
        return unread_count;
    }
}
