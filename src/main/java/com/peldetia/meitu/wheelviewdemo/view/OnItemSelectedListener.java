package com.peldetia.meitu.wheelviewdemo.view;

/**
 * Told the item index a LoopView settles on after the user turned it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
