/*
 * Event payload carrying a single login-state flag set at construction.
 */
package com.lorrinor.mmtm.event;

//登录状态变化通知
public class LoginStatusEvent {
    public boolean status;

    public LoginStatusEvent(boolean status) {
        this.status = status;
    }
}
