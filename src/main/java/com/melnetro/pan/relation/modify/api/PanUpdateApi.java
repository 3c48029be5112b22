/*
 * Holds the parameters of the update request: UpdateTask fills each public String field, and @REST
 * gives the endpoint path and the POST method.
 */
package com.melnetro.pan.relation.modify.api;

import com.melnetro.http.REST;

@REST(url = "/astrolog/update", method = "POST")
public class PanUpdateApi {

    public String oid;

    public String uid;

    public String su;

    public String rel;

    public String nick;

    public String g;

    public String y;

    public String m;

    public String d;

    public String hh;

    public String mm;

    public String dl;

    public String tzp;

    public String tz;

    public String c;

    public String we;

    public String lah;

    public String lam;

    public String ns;

    public String loh;

    public String lom;

    public String t;

    public String r;

}
