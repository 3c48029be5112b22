/*
 * Event object with no payload; its class alone identifies what happened.
 */
package com.melnetro.event;

/**
 * 注册成功的事件
 *
 */
public class RegisterEvent {

    public RegisterEvent(){}
}
