/*
 * ShareData has no no-argument constructor, so DataManager.get cannot create it.
 */
package com.melnetro.data;

import cn.sharesdk.framework.Platform;

public class ShareData {

	public Platform.ShareParams params ;
	
	public ShareData(Platform.ShareParams params) { 
		this.params = params ;
	}
}
