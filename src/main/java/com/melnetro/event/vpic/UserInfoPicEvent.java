/*
 * PicEvent subclass with no added state, told apart from other PicEvents by type.
 */
package com.melnetro.event.vpic;

import com.melnetro.vpic.event.PicEvent;

public class UserInfoPicEvent extends PicEvent {

    public UserInfoPicEvent() {
        super();
    }
}
