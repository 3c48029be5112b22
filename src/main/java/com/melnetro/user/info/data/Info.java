/*
 * Plain holder for a user's profile values in public fields, with likes as a JSON array and
 * everything else as strings.
 */
package com.melnetro.user.info.data;

import org.json.JSONArray;

public class Info {

	public String sexCode;
	public String username;
	public String city;

	public JSONArray like;

	public String feel;
	public String photo;

	public String birthday;

	public String y;
	public String m;
	public String d;
	public String hh;
	public String mm;

	public String lah;
	public String lam;
	public String loh;
	public String lom;

}
