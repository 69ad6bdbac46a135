/*
 * Activity that, on creation, only runs the superclass setup and asks for a window without a title
 * bar; it sets no content view.
 */
package android.zennelio.Locomotive.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class RDlgTestRunActivity extends Activity{
	private static final boolean DEBUG=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//去除標題
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	

}
