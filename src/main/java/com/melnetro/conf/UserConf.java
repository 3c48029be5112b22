/*
 * Helpers that pull the year, month or day out of a dash-separated date string. They also supply
 * fixed default values when a birth time or place field is null or empty; non-empty values pass
 * through unchanged and unchecked.
 */
package com.melnetro.conf;

import android.text.TextUtils;

public class UserConf {


    //分解成年月日
    public static String getYear(String v){
        String r = "";
        try{
            // A null input throws NullPointerException, which is caught below, so the method
            // returns the empty string.
            String[] split = v.split("-");
            r = split[0];
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }
    public static String getMonth(String v){
        String r = "";
        try{
            // For example, "1990-05-12" gives "05". The input "1990" has no index 1, so the caught
            // exception leaves the result as "".
            String[] split = v.split("-");
            r = split[1];
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }
    public static String getDay(String v){
        String r = "";
        try{
            // Needs at least two dashes: "1990-05" fails at index 2 and returns "".
            String[] split = v.split("-");
            r = split[2];
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    /**
     * A null or empty hour falls back to "12". Any other text, even out of range, is returned as
     * is.
     */
    public static String getHH(String hh){
        return TextUtils.isEmpty(hh)?"12":hh;
    }
    public static String getMinute(String mm){
        return TextUtils.isEmpty(mm)?"30":mm;
    }
    public static String getCity(String v){
        return TextUtils.isEmpty(v)?"中国":v;
    }
    /**
     * Like the other position getters, this one only substitutes its fixed number when the input
     * is null or empty.
     */
    public static String getLoh(String v){
        return TextUtils.isEmpty(v)?"116":v;
    }
    public static String getLom(String v){
        return TextUtils.isEmpty(v)?"27":v;
    }
    public static String getLah(String v){
        return TextUtils.isEmpty(v)?"39":v;
    }
    public static String getLam(String v){
        return TextUtils.isEmpty(v)?"55":v;
    }





}
