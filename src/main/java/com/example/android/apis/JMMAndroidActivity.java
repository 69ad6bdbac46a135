/*
 * Base activity with three services. The back key goes through an OnClose that subclasses can
 * override. A label-plus-version string is built from the package manager. Intents are started
 * without a missing handler throwing.
 */
package com.example.android.apis;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

//==============================
//	JMMAndroidActivity
//==============================
public class JMMAndroidActivity extends Activity
{
////////////////////////////////////////
//	OnClose
////////////////////////////////////////
// Called by the back key; false keeps the activity open.
protected boolean OnClose()
{
	return true;
}

@Override
public void onBackPressed()
{
	// A subclass that returns false swallows the back press; the platform's default handling runs
	// only on true.
	if( OnClose() )	super.onBackPressed();
}

////////////////////////////////////////
//	GetAppNameAndVersion
////////////////////////////////////////
// The app's label and version name, e.g. "App 1.0".
public String GetAppNameAndVersion()
{
	String	name = getApplicationInfo().loadLabel(getPackageManager()).toString();
	try {
		return name + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
	}
	catch( PackageManager.NameNotFoundException e ) {
		// If the package lookup fails, the label is returned without a version.
		return name;
	}
}

////////////////////////////////////////
//	StartActivity
////////////////////////////////////////
// Shows a toast instead of failing when no app handles the intent.
public static void StartActivity(Activity inActivity, Intent inIntent)
{
	try {
		// Only ActivityNotFoundException is caught here; any other exception from startActivity
		// reaches the caller.
		inActivity.startActivity(inIntent);
	}
	catch( ActivityNotFoundException e ) {
		JMM.Toast(inActivity, "沒有可以開啟的程式");
	}
}

}
