/*
 * Speech through TextToSpeech. Load binds the engine, and its asynchronous init callback decides
 * IsSpeak. Start must also have been called before Speak does anything. Speak splits the text at
 * each pause marker into utterances and silences queued one after another. The last engine built
 * is kept statically, so SpeakStop can silence it without a reference.
 */
package com.example.android.apis.JSpeak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.example.android.apis.JMMAndroidActivity;

import java.util.Locale;
import java.util.regex.Pattern;

//==============================
//	JSpeakEngine
//==============================
// Speech through Android's TextToSpeech in Chinese (Taiwan). "()" in a text marks a pause.
public class JSpeakEngine
{
private static final String	PAUSE_KEY = "()";
private static final long	PAUSE_TIME = 300;
/**
 * Each new engine overwrites this, so SpeakStop reaches only the latest one.
 */
private static JSpeakEngine	_mLastEngine = null;

private final Activity	_mActivity;
private TextToSpeech	_mTTS = null;
private boolean			_mIsSpeak = false;
private boolean			_mIsStart = false;

////////////////////////////////////////
//	Construct
////////////////////////////////////////
public JSpeakEngine(Activity inActivity, int inMode)
{
	_mActivity = inActivity;
	_mLastEngine = this;
}

////////////////////////////////////////
//	Load
////////////////////////////////////////
// Binds the system's speech engine; IsSpeak turns true once it is ready for Chinese (Taiwan).
public void Load()
{
	_mTTS = new TextToSpeech(_mActivity, new TextToSpeech.OnInitListener()
	{
		@Override
		public void onInit(int status)
		{
			// setLanguage returns LANG_AVAILABLE or a higher country match when the voice data
			// exists, and negative codes when it is missing or unsupported.
			_mIsSpeak = status == TextToSpeech.SUCCESS
					&& _mTTS.setLanguage(Locale.TAIWAN) >= TextToSpeech.LANG_AVAILABLE;
		}
	});
}

////////////////////////////////////////
//	Start
////////////////////////////////////////
public void Start()
{
	_mIsStart = true;
}

////////////////////////////////////////
//	Speak
////////////////////////////////////////
// Replaces what is being spoken; each "()" becomes a short pause.
public void Speak(String inText)
{
	// Text arriving before init, before Start or without the Taiwan voice is dropped silently; a
	// null text throws at split.
	if( _mTTS == null || !_mIsStart || !_mIsSpeak )	return;
	// Only the first queued item flushes. Trace "a()b": "a" is spoken with FLUSH, then 300 ms of
	// silence and "b" with ADD. For "()a" the empty first part is skipped, so the silence does the
	// flush.
	int	mode = TextToSpeech.QUEUE_FLUSH;
	String[]	part = inText.split(Pattern.quote(PAUSE_KEY), -1);
	for( int i=0; i<part.length; i++ ) {
		if( i > 0 ) {
			_mTTS.playSilentUtterance(PAUSE_TIME, mode, null);
			mode = TextToSpeech.QUEUE_ADD;
		}
		if( part[i].length() > 0 ) {
			_mTTS.speak(part[i], mode, null, null);
			mode = TextToSpeech.QUEUE_ADD;
		}
	}
	// Empty text splits to one empty part and queues nothing, so stop is called to still cut off
	// current speech.
	if( inText.length() == 0 )	_mTTS.stop();
}

////////////////////////////////////////
//	Stop
////////////////////////////////////////
public void Stop()
{
	if( _mTTS != null )	_mTTS.stop();
}

public boolean IsPlaying()
{
	return _mTTS != null && _mTTS.isSpeaking();
}

public boolean IsSpeak()
{
	return _mIsSpeak;
}

////////////////////////////////////////
//	ShowSetting
////////////////////////////////////////
// Shows inNote; its button opens the system's speech settings.
public void ShowSetting(String inNote)
{
	AlertDialog.Builder	builder = new AlertDialog.Builder(_mActivity);
	builder.setTitle("語音設定");
	builder.setMessage(inNote);
	builder.setPositiveButton("設定", new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// When no screen handles that action, StartActivity shows a toast instead of throwing.
			JMMAndroidActivity.StartActivity(_mActivity, new Intent("com.android.settings.TTS_SETTINGS"));
		}
	});
	builder.setNegativeButton("取消", null);
	builder.show();
}

////////////////////////////////////////
//	SpeakStop
////////////////////////////////////////
// Stops the engine built last, as the activity pauses.
public static void SpeakStop()
{
	if( _mLastEngine != null )	_mLastEngine.Stop();
}

}
