/*
 * Shared holder of screen views, root size and layout scale, read from the session by fragments.
 */
package com.melnetro.secret.data;

import android.view.View;

public class SecretCommon {
    public View arrow;
    public View btShare;
    public int root_width;
    public int root_height;
    public float scale;
    public View btPub;
    public View btBack;
}
