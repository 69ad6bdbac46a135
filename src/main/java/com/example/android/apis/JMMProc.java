/*
 * Holds only the callback interface a screen implements for its init, run, end, exit and restart
 * steps.
 */
package com.example.android.apis;

//==============================
//	JMMProc
//==============================
public class JMMProc
{
// One screen's life cycle; RProcExit runs when the user leaves the screen (the back key).
public interface RProcCallback
{
	public boolean RProcInit();
	public boolean RProcRun();
	public boolean RProcEnd();
	public boolean RProcExit();
	public boolean RProcReStart();
}

}
