/*
 * Wraps a Handler on the main looper. SendMessage builds a pooled Message from what, arg1, arg2
 * and obj. The handler passes those four fields back to the listener given at construction.
 */
package com.example.android.apis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

//==============================
//	JMMMessage
//==============================
// Messages sent from any thread are delivered to the listener on the UI thread.
public class JMMMessage
{
public interface JMMMessageListen
{
	public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2);
}

private final Handler	_mHandler;

public JMMMessage(final JMMMessageListen inListen)
{
	_mHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			inListen.JMMMessageListen_OnMsg(msg.what, msg.obj, msg.arg1, msg.arg2);
		}
	};
}

public void SendMessage(int inWhat)
{
	SendMessage(inWhat, null, 0, 0);
}
public void SendMessage(int inWhat, Object inObj, int inArg1, int inArg2)
{
	// obtainMessage takes its arguments as what, arg1, arg2, obj, which differs from the
	// listener's order.
	_mHandler.obtainMessage(inWhat, inArg1, inArg2, inObj).sendToTarget();
}
public void SendMessageDelayed(int inWhat, long inTime)
{
	// The delayed form carries no object or arguments, so the listener receives null, 0 and 0.
	_mHandler.sendMessageDelayed(_mHandler.obtainMessage(inWhat), inTime);
}

}
