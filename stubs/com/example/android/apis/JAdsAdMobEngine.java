package com.example.android.apis;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

//==============================
//	JAdsAdMobEngine
//==============================
// STAND-IN for the AdMob ad service, which is not rebuilt here: it reserves the banner area with
// a plain placeholder and counts interstitial requests. Nothing is fetched or shown from a network.
public class JAdsAdMobEngine implements JAdsEngine
{
private static final int	BANNER_DP = 50;

private final Activity	_mActivity;
private int				_mBHeight = 0;
private int				_mIShowCount = 0;

public JAdsAdMobEngine(Activity inActivity, boolean inIsBanner, String inAppId, String inBannerId,
					   String inInterstitialId, String[] inTestDevices)
{
	_mActivity = inActivity;
}

public void ILoad()
{
}

// Counts the request; no ad is shown.
public void IShow(int inPassCount, int inMode)
{
	_mIShowCount++;
}

public int GetIShowCount()
{
	return _mIShowCount;
}

// Fills inLayout with a grey placeholder of a banner's height.
public void BCreate(LinearLayout inLayout, View inView, int inX, int inY, int inMode)
{
	_mBHeight = (int)(BANNER_DP * _mActivity.getResources().getDisplayMetrics().density);
	TextView	tv = new TextView(_mActivity);
	tv.setText("廣告");
	tv.setGravity(Gravity.CENTER);
	tv.setTextColor(Color.BLACK);
	tv.setBackgroundColor(Color.LTGRAY);
	inLayout.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, _mBHeight));
}

public int GetBHeight()
{
	return _mBHeight;
}

public void OnResume()
{
}

public void OnPause()
{
}

public void OnDestroy()
{
}

}
