/*
 * Empty class with no members or behaviour.
 */
package com.melnetro.utils;

public class AssetManager {

}
