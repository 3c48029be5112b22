/*
 * Request type marked for GET on the astrolog query path, with string fields t and uid.
 */
package com.melnetro.api.pan.list;

import com.melnetro.http.Api;
import com.melnetro.http.REST;

@REST(method = "GET", url = "/astrolog/queryuserastrolog")
public class PanListApi extends Api {

    public String t;

    public String uid;

}
