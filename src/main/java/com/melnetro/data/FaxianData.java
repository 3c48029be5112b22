/*
 * Plain mutable holder of an id, summary, content and flag.
 */
package com.melnetro.data;

public class FaxianData {
	public String objectId;
	public String summary;
	public String content;
	public boolean justId;
}
