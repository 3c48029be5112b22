/*
 * An Item whose constructor presets resId to the pan_jupiter drawable.
 */
package com.melnetro.api.pan.create.items;

import com.imocca.imocca.R;

public class Jupiter extends Item {

	public Jupiter() {
		setResId(R.drawable.pan_jupiter);
	}

}
