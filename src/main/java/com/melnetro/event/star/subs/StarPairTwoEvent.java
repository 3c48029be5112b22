/*
 * AstroEvent subtype adding no state; it offers only the constructor taking a position and an
 * astro.
 */
package com.melnetro.event.star.subs;

import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;

/**
 * 星座选择 （被动）
 *
 */
public class StarPairTwoEvent extends AstroEvent {
    public StarPairTwoEvent(int position, AstroList.Astro astro) {
        super(position, astro);
    }
}
