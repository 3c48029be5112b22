/*
 * AstroEvent subclass that adds nothing, so its type alone sets it apart from sibling astro
 * events.
 */
package com.melnetro.event.star.subs;

import com.melnetro.data.AstroList;
import com.melnetro.event.star.AstroEvent;

/**
 * 同一条星座会多次触发事件 需要条件判断来分别处理
 */
public class AstroCommon extends AstroEvent {
    public AstroCommon(int position, AstroList.Astro astro) {
        super(position, astro);
    }
}
