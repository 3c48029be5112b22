/*
 * Plain data holder with three public string fields and no behavior.
 */
package com.melnetro.relation;

public class Relation
{
    public String path;
    public String path1;
    public String code;
}
