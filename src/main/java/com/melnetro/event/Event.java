package com.melnetro.event;

/**
 *  统一的父类
 */
public class Event {
}
