/*
 * An Item whose constructor presets resId to the pan_moon drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Moon extends Item {
	
	public Moon() {
		setResId(R.drawable.pan_moon);
	}

}
