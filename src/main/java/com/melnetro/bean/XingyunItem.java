/*
 * Holds one int resource id field that callers set directly.
 */
package com.melnetro.bean;

public class XingyunItem {

    public int xiangXiang_resId;

}
