/*
 * An Item whose constructor presets resId to the pan_sun drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Sun extends Item {
	
	public Sun() {
		setResId(R.drawable.pan_sun);
	}

}
