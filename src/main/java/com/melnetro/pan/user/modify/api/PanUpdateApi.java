/*
 * Request fields for a GET call to /astrolog/updateastrolog, as declared by @REST. UpdateTask
 * fills every one of these public String fields, from the pan or from fixed values.
 */
package com.melnetro.pan.user.modify.api;

import com.melnetro.http.REST;

@REST(url = "/astrolog/updateastrolog", method = "GET")
public class PanUpdateApi {
    public String g;
    public String su;
    public String rel;
    public String nick;
    public String c;
    public String oid;
    public String uid;
    public String t;

    public String y;
    public String m;
    public String d;
    public String hh;
    public String mm;
    public String tzp;
    public String tz;
    public String loh;
    public String lom;
    public String lah;
    public String lam;
    public String we;
    public String ns;

    public String r;
    public String dl;
}
