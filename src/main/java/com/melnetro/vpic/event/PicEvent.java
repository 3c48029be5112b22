package com.melnetro.vpic.event;

/**
 * Carries no data. The selection itself stays in VPicData.checkedPictures.
 */
public class PicEvent {
	//if you have any data to pass as a picevent ,you should add corresponding field to this class;
}
