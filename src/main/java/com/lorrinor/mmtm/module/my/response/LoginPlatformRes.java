/*
 * Carries two login token strings and a bind-phone flag as a plain bean with getters and setters.
 */
package com.lorrinor.mmtm.module.my.response;

public class LoginPlatformRes {
    private String login_token;
    private int is_bind_phone;
    private String login_tokenLara;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    /**
     * The flag is an int rather than a boolean, and its values are not interpreted here.
     */
    public int getIs_bind_phone() {
        return is_bind_phone;
    }

    public void setIs_bind_phone(int is_bind_phone) {
        this.is_bind_phone = is_bind_phone;
    }

    public String getLogin_tokenLara() {
        return login_tokenLara;
    }

    public void setLogin_tokenLara(String login_tokenLara) {
        this.login_tokenLara = login_tokenLara;
    }
}
