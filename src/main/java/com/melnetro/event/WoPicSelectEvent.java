/*
 * Carries a list of Picture objects; getFirstPicture returns element zero and throws on an empty
 * list.
 */
package com.melnetro.event;

import com.melnetro.bean.Picture;

import java.util.List;

public class WoPicSelectEvent {
    public WoPicSelectEvent(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public Picture getFirstPicture(){
        return pictures.get(0);
    }

    public List<Picture> pictures;
}
