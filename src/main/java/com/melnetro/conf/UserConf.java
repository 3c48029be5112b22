package com.melnetro.conf;

import android.text.TextUtils;

public class UserConf {


    //分解成年月日
    public static String getYear(String v){
        String r = "";
        try{
            // Expects "year-month-day". For example, "1990-05-12" yields "1990", "05" and "12",
            // with leading zeros kept. A missing part or null input is caught and gives "".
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
            String[] split = v.split("-");
            r = split[2];
        }catch (Exception e){
            e.printStackTrace();
        }
        return r;
    }

    /**
     * These getters return the input unchanged unless it is null or empty; then they return a
     * fixed default.
     */
    public static String getHH(String hh){
        String v = TextUtils.isEmpty(hh)?"12":hh;
        return v;
    }
    public static String getMinute(String hh){
        String v = TextUtils.isEmpty(hh)?"30":hh;
        return v;
    }
    public static String getCity(String v){
        String c = TextUtils.isEmpty(v)?"中国":v;
        return c;
    }
    public static String getLoh(String v){
        String c = TextUtils.isEmpty(v)?"116":v;
        return c;
    }
    public static String getLom(String v){
        String c = TextUtils.isEmpty(v)?"27":v;
        return c;
    }
    public static String getLah(String v){
        String c = TextUtils.isEmpty(v)?"39":v;
        return c;
    }
    public static String getLam(String v){
        String c = TextUtils.isEmpty(v)?"55":v;
        return c;
    }





}
