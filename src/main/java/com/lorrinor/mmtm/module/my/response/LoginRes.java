/*
 * Read-only holder of the login reply: the fields have no setters, so only parsing fills them, and
 * absent keys leave strings null and sex 0.
 */
package com.lorrinor.mmtm.module.my.response;

/**
 * Login result kept by UserUtils.setLoginData.
 */
public class LoginRes {
    private String login_token;
    private String nickname;
    private String head_url;
    private int sex;
    private String phone;

    public String getLogin_token() {
        return login_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead_url() {
        return head_url;
    }

    public int getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }
}
