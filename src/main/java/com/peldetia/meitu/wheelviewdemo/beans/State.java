/*
 * Gson bean for one region, read from the keys "State" and "Cities".
 */
package com.peldetia.meitu.wheelviewdemo.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class State {

    @SerializedName("State")
    public String name;

    @SerializedName("Cities")
    public List<City> cities;
}
