/*
 * Contract an ad provider implements: callers load an interstitial before asking to show it. The
 * banner is created into a layout, and the layout leaves room for the height GetBHeight reports.
 * The activity's resume, pause and destroy are passed through to the provider.
 */
package com.example.android.apis;

import android.view.View;
import android.widget.LinearLayout;

//==============================
//	JAdsEngine
//==============================
// An ad service: a banner put into a layout and interstitials shown on request.
public interface JAdsEngine
{
	// Interstitial: load, then show.
	public void ILoad();
	public void IShow(int inPassCount, int inMode);
	// Banner: created into inLayout; GetBHeight is the height it takes.
	public void BCreate(LinearLayout inLayout, View inView, int inX, int inY, int inMode);
	public int GetBHeight();
	public void OnResume();
	public void OnPause();
	public void OnDestroy();
}
