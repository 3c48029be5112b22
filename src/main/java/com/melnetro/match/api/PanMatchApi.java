/*
 * Request fields for the GET to the match endpoint; ScoreTask sets every field.
 */
package com.melnetro.match.api;

import com.melnetro.http.REST;

@REST(method = "GET", url = "/astromatch/match")
public class PanMatchApi {
    public String mt;
    public String oidm;
    public String oids;
    public String t;
}
