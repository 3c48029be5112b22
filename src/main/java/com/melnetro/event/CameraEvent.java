/*
 * Carries a file as the single payload of an event object.
 */
package com.melnetro.event;

import java.io.File;

public class CameraEvent {
    public File data;

    public CameraEvent(File data) {
        this.data = data;
    }
}
