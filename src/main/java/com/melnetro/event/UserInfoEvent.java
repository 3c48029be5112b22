/*
 * Event object with no payload; receivers react to its type alone.
 */
package com.melnetro.event;

/**
 * 修改个人信息事件
 */
public class UserInfoEvent {

    public UserInfoEvent() {
    }
}
