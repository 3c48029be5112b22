/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.melnetro.bean;

public class PanItem{

}
