/*
 * Gson bean for one city: the JSON key "city" fills name, and lat and lon stay strings.
 */
package com.peldetia.meitu.wheelviewdemo.beans;

import com.google.gson.annotations.SerializedName;

public class City {


    @SerializedName("city")
    public String name;

    public String lat;

    public String lon;

}
