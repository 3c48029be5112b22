/*
 * Stores a city's latitude and longitude strings; each coordinate setter also splits its value at
 * the dot into integer and fractional parts.
 */
package com.peldetia.meitu.wheelviewdemo.widget.location.data;

/**
 * 描    述：城市经纬度基类
 */
public class Location
{
    private String city;
    private String lat;
    private String lon;

    // 经纬度按小数点拆分后的整数部分与小数部分
    private String lah;
    private String lam;
    private String loh;
    private String lom;

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getLat()
    {
        return lat;
    }

    public void setLat(String lat)
    {
        this.lat = lat;
        // "30.5" gives lah "30" and lam "5"; a null lat throws here, outside the try.
        String[] arr = this.lat.split("\\.");
        this.lah = arr[0];
        try
        {
            this.lam = arr[1];
        } catch(Exception e)
        {
            this.lam = "0";
        }
    }

    public String getLon()
    {
        return lon;
    }

    public void setLon(String lon)
    {
        this.lon = lon;
        String[] arr = this.lon.split("\\.");
        this.loh = arr[0];
        try
        {
            this.lom = arr[1];
        } catch(Exception e)
        {
            // With no dot, e.g. "120", arr has one element, so the fractional part defaults to
            // "0".
            this.lom = "0";
        }
    }
}
