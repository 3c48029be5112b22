/*
 * Base astro event holding a list position and an Astro entry; the no-argument constructor sets
 * position -1 and a null astro, which no valid list index matches.
 */
package com.melnetro.event.star;

import com.melnetro.data.AstroList;
import com.melnetro.event.Event;

public class AstroEvent extends Event {

    public int position;
    public AstroList.Astro astro;
    public AstroEvent(){
        position = -1;
        astro = null;
    }

    public AstroEvent(int position, AstroList.Astro astro) {
        this.position = position;
        this.astro = astro;
    }
}
