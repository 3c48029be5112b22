/*
 * Parameters for the GET request named in the REST annotation; each public string holds one value,
 * filled in by RelationPanDetailActivity.save before the request is sent.
 */
package com.melnetro.pan.api;

import com.melnetro.http.REST;

@REST(url = "/astrolog/saveastrolog",method = "GET")
public class PanSaveApi {

	 public String uid;
	 public String nick;
	 public String g;
	 public String c;
	 public String y;
	//月
	 public String m;
	 public String d;
	 public String hh;
	 public String mm;
	//关系
	 public String rel;
	 public String tzp;
	 public String tz;
	//夏令时
	 public String dl;
	 public String we;
	 public String ns; 
	 public String loh;
	 public String lom;
	 public String lah;
	 public String lam;
	 public String t;
	 public String r;
	 public String su;
}
