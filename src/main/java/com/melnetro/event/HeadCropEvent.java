/*
 * Wraps a single image Uri as the payload of an event object.
 */
package com.melnetro.event;

import android.net.Uri;

/**
 * 裁剪头像的结果回调事件
 */
public class HeadCropEvent {
    public Uri imgUri;

    public HeadCropEvent(Uri imgUri) {
        this.imgUri = imgUri;
    }
}
