/*
 * An Item whose constructor presets resId to the pan_pluto drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Pluto extends Item {
	
	public Pluto() {
		setResId(R.drawable.pan_pluto);
	}

}
