/*
 * Carries a login token and two ticket strings as a plain bean with getters and setters; nothing
 * here checks or derives their values.
 */
package com.lorrinor.mmtm.module.my.response;

public class AuthSMSRes {
    private String login_token;
    private String ticket;
    private String ticketLara;

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getTicketLara() {
        return ticketLara;
    }

    public void setTicketLara(String ticketLara) {
        this.ticketLara = ticketLara;
    }
}
