/*
 * Plain record of an id, content text, constellation, date and four scores, all held as strings.
 */
package com.melnetro.bean;

public class Luck {

    public String objectId;
    public String content;
    public String xingzuo;
    public String HealthScore;
    public String  JobScore;
    public String  MoneyScore;
    public String  LoveScore;
    public String date;
}
