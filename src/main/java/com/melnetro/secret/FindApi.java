/*
 * Describes a GET to /secret/typeamount that sends t; the JSON result field is parsed into
 * Result.code.
 */
package com.melnetro.secret;

import com.google.gson.annotations.SerializedName;
import com.melnetro.http.REST;

@REST(method = "GET", url = "/secret/typeamount")
public class FindApi {
    public String t; // 时间戳参数

    public class Result {

        @SerializedName("result")
        public int code;

    }
}
