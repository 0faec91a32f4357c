/*
 * Holds the latest version's code, name, notes and download link as parsed; nothing here compares
 * versions.
 */
package com.lorrinor.mmtm.network.response;

/**
 * Update check result (1003).
 */
public class CheckUpdateRes {
    /**
     * An int, so it can be compared with AppInfoUtils.getAppVersionCode, which returns 0 when the
     * installed code cannot be read.
     */
    private int version_code;
    private String version_name;
    private String update_content;
    private String download_url;

    public int getVersion_code() {
        return version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public String getDownload_url() {
        return download_url;
    }
}
