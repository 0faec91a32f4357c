/*
 * Carries a login token and a nickname as a plain bean with getters and setters.
 */
package com.lorrinor.mmtm.module.my.response;

public class RegisterRes {

    private String login_token;
    private String nickname;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
