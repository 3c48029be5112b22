/*
 * Maps code "2" to 女 and anything else, null included, to 男.
 */
package com.melnetro.conf;

import android.text.TextUtils;

public class SexConf {

    public static String get(String rs){
        return TextUtils.equals("2", rs)?"女":"男";
    }


}
