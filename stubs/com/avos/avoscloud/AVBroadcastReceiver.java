// Stand-in for the LeanCloud SDK (written from the app's calls): base of the app's push receiver.
package com.avos.avoscloud;

import android.content.BroadcastReceiver;

public abstract class AVBroadcastReceiver extends BroadcastReceiver {
}
