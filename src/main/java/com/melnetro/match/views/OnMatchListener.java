/*
 * Callback with the pressed view and the view the drag ended on.
 */
package com.melnetro.match.views;

import android.view.View;

public interface OnMatchListener {
	public void onMatch(View firstView,View secondView);
}
