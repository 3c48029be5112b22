/*
 * PicEvent subtype adding nothing; its class separates it from other picture events.
 */
package com.melnetro.event.vpic;

import com.melnetro.vpic.event.PicEvent;

/**
 * vpicture的事件也需要分类
 */
public class UserPicEvent extends PicEvent {

    public UserPicEvent(){
        super();
    }
}
