/*
 * AstroEvent subtype with no new state; unlike StarPairTwoEvent, it also offers the default -1 and
 * null constructor.
 */
package com.melnetro.event.star.subs;

import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;

/**
 * 星座选择 （主动）
 */
public class StarPairOneEvent extends AstroEvent {

    public StarPairOneEvent(){}

    public StarPairOneEvent(int position, AstroList.Astro astro) {
        super(position, astro);
    }
}
