/*
 * An Item whose constructor presets resId to the pan_mercury drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Mercury extends Item {
	
	public Mercury() {
		setResId(R.drawable.pan_mercury);
	}

}
