package com.lorrinor.mmtm.module.classify.response;

/**
 * Share info (1011): texts, link, mini program fields, app icon and poster.
 */
public class SharedRes {
    private String title;
    private String slogan;
    private String jump_url;
    private String webPageUrl;
    /**
     * userName and path are the mini program fields named in the class comment.
     */
    private String userName;
    private String path;
    private String icon;
    /**
     * May be null when no poster comes back, so check it before calling getSmall.
     */
    private Poster poster;

    public String getTitle() {
        return title;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    public Poster getPoster() {
        return poster;
    }

    /**
     * Poster images; small is the picture used when sharing a goods.
     */
    public static class Poster {
        private String small;

        public String getSmall() {
            return small;
        }
    }
}
