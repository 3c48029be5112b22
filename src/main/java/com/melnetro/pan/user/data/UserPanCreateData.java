/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.melnetro.pan.user.data;

public class UserPanCreateData {
}
