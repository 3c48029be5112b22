/*
 * Holds a share title and a Runnable named remove as public fields.
 */
package com.melnetro.share.beans;

public class ShareParam {
	public Runnable remove;
	/** 标题 */
	public String title;
}
