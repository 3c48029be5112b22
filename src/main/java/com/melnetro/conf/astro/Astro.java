/*
 * Constellation record: display name, drawable resource id and numeric code.
 */
package com.melnetro.conf.astro;

public class Astro {

    public String name;
    public int res;
    public int code;

}
