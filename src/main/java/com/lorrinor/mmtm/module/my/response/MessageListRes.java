/*
 * Wraps one page of messages as a list of NoticesBean rows, each read-only once parsed.
 */
package com.lorrinor.mmtm.module.my.response;

import java.util.List;

/**
 * Page of messages of one type (7001).
 */
public class MessageListRes {
    /**
     * Null when the reply has no notices key, so check it before iterating.
     */
    private List<NoticesBean> notices;

    public List<NoticesBean> getNotices() {
        return notices;
    }

    /**
     * One message; is_unread 0 shows the unread dot.
     */
    public static class NoticesBean {
        private String title;
        private String content;
        private String create_time;
        private String img_url;
        /**
         * An int that defaults to 0 when the key is absent, which shows the dot as unread.
         */
        private int is_unread;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getIs_unread() {
            return is_unread;
        }
    }
}
