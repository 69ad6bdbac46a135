/*
 * Runs a listener over and over on a new background thread. A volatile flag shared with the
 * calling thread ends the loop, so Stop takes effect once the call in progress returns.
 * BeginThread sets the flag before the thread starts, so IsRun is true at once.
 */
package com.example.android.apis;

//==============================
//	JMMThread
//==============================
// A worker thread that calls its listener again while the listener returns true and Stop was
// not called.
public class JMMThread
{
public interface JMMThreadListen
{
	public boolean JMMThreadListen_OnRun(JMMThread inThread);
}

private final JMMThreadListen	_mListen;
private volatile boolean		_mIsRun = false;

public JMMThread(JMMThreadListen inListen)
{
	_mListen = inListen;
}

public void BeginThread()
{
	_mIsRun = true;
	new Thread(new Runnable()
	{
		@Override
		public void run()
		{
			while( _mIsRun && _mListen.JMMThreadListen_OnRun(JMMThread.this) );
			// Also reached when the listener returns false, so IsRun reports false whichever way
			// the loop ended.
			_mIsRun = false;
		}
	}).start();
}

public void Stop()
{
	_mIsRun = false;
}

public boolean IsRun()
{
	return _mIsRun;
}

}
