/*
 * An Item whose constructor presets resId to R.drawable.pan_mar.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Mars extends Item {
	
	public Mars() {
		setResId(R.drawable.pan_mar);
	}

}
