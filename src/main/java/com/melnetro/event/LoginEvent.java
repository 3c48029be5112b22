/*
 * Carries a silent flag and a login code; the defaults are false and zero.
 */
package com.melnetro.event;

/**
 * 自动登陆完成事件
 */
public class LoginEvent {

    public boolean isSilent;
    public int loginCode;

    public LoginEvent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public LoginEvent() {
    }
}
