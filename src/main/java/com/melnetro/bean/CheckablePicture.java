/*
 * Picture subtype with no extra members, used as the element type of Folder.
 */
package com.melnetro.bean;

public class CheckablePicture extends Picture {

}
