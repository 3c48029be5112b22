/*
 * Pairs a sex label and code with one AstroList.Astro entry.
 */
package com.melnetro.bean;

import com.melnetro.data.AstroList;

public class PeiduiItem {

    public String sex;
    public String sexCode;
    public AstroList.Astro astro;


}
