/*
 * An Item whose constructor presets resId to the pan_saturn drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Saturn extends Item {
	
	public Saturn() {
		setResId(R.drawable.pan_saturn);
	}

}
