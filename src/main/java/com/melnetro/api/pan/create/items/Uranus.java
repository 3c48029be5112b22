/*
 * An Item whose constructor presets resId to the pan_uranus drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Uranus extends Item {
	
	public Uranus() {
		setResId(R.drawable.pan_uranus);
	}

}
