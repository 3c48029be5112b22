/*
 * Mutable flags, ints and a string, starting at false, 0 and null.
 */
package com.melnetro.data;

public class RuntimeData {
	
	public boolean isInfoTipped ;
	
	public boolean isCodeTipped ;
	
	
	public int starCode ;
	
	public int starPos ;
	
	public String share_link_type ;

}
