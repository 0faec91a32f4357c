package com.lorrinor.mmtm.module.my.response;

/**
 * Latest message of one type (0 order, 1 promotion, 2 system); is_unread 1 hides the dot.
 */
public class MessageTypeRes {
    /**
     * 0 also when the reply leaves type out.
     */
    private int type;
    private String content;
    private String create_time;
    /**
     * A missing is_unread parses as 0, which does not hide the dot.
     */
    private int is_unread;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getIs_unread() {
        return is_unread;
    }
}
