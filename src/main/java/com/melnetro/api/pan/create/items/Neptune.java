/*
 * An Item whose constructor presets resId to the pan_neptune drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Neptune extends Item {
	
	public Neptune() {
		setResId(R.drawable.pan_neptune);
	}

}
