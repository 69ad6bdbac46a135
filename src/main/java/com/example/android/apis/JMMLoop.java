/*
 * A repeating tick driven by a main-looper Handler. BeginLoop posts _mRun. Each run measures the
 * time since the previous run, reposts itself _mTime ms later, then asks the listener whether to
 * go on. EndLoop clears the listener and removes any pending run, and IsLooping only checks
 * whether a listener is set. The fields are not synchronized; the runs happen on the main thread.
 */
package com.example.android.apis;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

//==============================
//	JMMLoop
//==============================
// A repeating tick on the UI thread. Each tick hands the listener the milliseconds since the
// last one; a false answer ends the loop.
public class JMMLoop
{
public interface JMMLoopListen
{
	public boolean JMMLoopListen_OnRun(long inTime);
}

private final Handler	_mHandler = new Handler(Looper.getMainLooper());
private JMMLoopListen	_mListen = null;
private long			_mTime = 0;
private long			_mLast = 0;

private final Runnable	_mRun = new Runnable()
{
	@Override
	public void run()
	{
		// A run that was already dequeued when EndLoop cleared the listener stops here without
		// reposting.
		if( _mListen == null )	return;
		long	now = SystemClock.uptimeMillis();
		long	elapsed = now - _mLast;
		_mLast = now;
		// Reposting before the listener is called lets the listener's false, or an EndLoop it
		// calls itself, remove the run just posted. With inTime 16 each tick sees about 16 ms,
		// more if the UI thread was busy.
		_mHandler.postDelayed(this, _mTime);
		if( !_mListen.JMMLoopListen_OnRun(elapsed) )	EndLoop();
	}
};

////////////////////////////////////////
//	BeginLoop
////////////////////////////////////////
// A loop already running is restarted with the new listener.
public void BeginLoop(JMMLoopListen inListen, int inTime)
{
	// Clearing first removes the old pending run, so it does not keep going beside the new one.
	EndLoop();
	_mListen = inListen;
	_mTime = inTime;
	_mLast = SystemClock.uptimeMillis();
	_mHandler.postDelayed(_mRun, _mTime);
}

////////////////////////////////////////
//	EndLoop
////////////////////////////////////////
public void EndLoop()
{
	_mListen = null;
	_mHandler.removeCallbacks(_mRun);
}

////////////////////////////////////////
//	IsLooping
////////////////////////////////////////
public boolean IsLooping()
{
	return _mListen != null;
}

}
