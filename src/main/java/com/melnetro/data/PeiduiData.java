/*
 * Public-field holder pairing two PeiduiItem values with one AVObject.
 */
package com.melnetro.data;

import com.avos.avoscloud.AVObject;
import com.melnetro.bean.PeiduiItem;

public class PeiduiData {
	public PeiduiItem peiduiItem1;
	public PeiduiItem peiduiItem2;
	public AVObject result;
}
