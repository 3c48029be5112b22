/*
 * An Item whose constructor presets resId to the pan_venus drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Venus extends Item{
	
	public Venus() {
		setResId(R.drawable.pan_venus);
	}

}
