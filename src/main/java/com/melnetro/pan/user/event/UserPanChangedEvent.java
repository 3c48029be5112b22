/*
 * Empty class with no members, so an instance carries no payload.
 */
package com.melnetro.pan.user.event;

public class UserPanChangedEvent {
}
