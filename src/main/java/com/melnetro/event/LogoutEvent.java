/*
 * Event object with no payload; its type alone signals what happened.
 */
package com.melnetro.event;

/**
 * 认证信息过期的事件
 */
public class LogoutEvent {

    public LogoutEvent() {
    }
}
