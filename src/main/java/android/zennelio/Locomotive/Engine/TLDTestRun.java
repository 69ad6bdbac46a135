/*
 * Runs a timed multiple-choice test screen. Start resets the state and the 30-minute clock, builds
 * the view and its listeners in mTestStart, then loads the question words into a spinner in
 * mTitle. A JMMLoop callback runs mTime, which counts the clock down, shows the time left and the
 * number answered, and ends the test at zero. Each answer is stored on its TLWord as _mTestAss,
 * and _mNow picks which word mNext shows. Submitting, either through the RProcExit confirmation or
 * when time runs out, calls mEnd, which stops the loop and hands the elapsed milliseconds and the
 * word array to the engine.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMMessage;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

class TLDTestRun implements JMMProc.RProcCallback{
	/**
	 * Full test length in milliseconds: 1000*60*30 = 1,800,000, which is 30 minutes.
	 */
	final static private long _mTIME = 1000*60*30;
	final private TLEngine _mEngine;
	private int _mMode = 0;
	private int _mSort = 0;
	private boolean _mIsMyLove = false;
	private boolean _mIsLastTitle = false;
	/**
	 * Filled by mTitle. On each word, _mTestAss holds the chosen option index, and -1 counts as
	 * unanswered.
	 */
	private TLWord []_mWordDB = null;
	private TLWord _mWord = null;
	private TLTitle _mTitle = null;
	private JMMStringArray _mDB;
	/**
	 * Set once the two-minute warning toast has shown, so later ticks do not show it again.
	 */
	private boolean _mShowLast = false;
	private ScrollView _mScroll = null;
	/**
	 * Remaining milliseconds. Start resets it to _mTIME, and mTime lowers it, clamping at zero.
	 */
	private long _mTime = 0;
	/**
	 * Index of the shown question in _mWordDB. mNext wraps it at both ends.
	 */
	private int _mNow = 0;
	final private JMMLoop _mLoop = new JMMLoop();
	public TLDTestRun(TLEngine inEngine){
		_mEngine = inEngine;
	}
	@Override
	public void finalize(){
	}
	@Override
	public boolean RProcInit(){
		return true;
	}
	@Override
	public boolean RProcRun(){
		return true;
	}
	@Override
	public boolean RProcEnd(){
		return true;
	}
	@Override
	public boolean RProcExit(){
		// ct counts answered words. ck counts unanswered ones, whose 1-based numbers are added to
		// txt, each followed by a comma.
		int i, ct = 0, ck = 0;
		String txt = "\r\n未作答題目：\r\n", msg = "";
		final int max = _mWordDB.length;
		for( i = 0; i < max; i++ ){
			if( -1 != _mWordDB[i]._mTestAss )
				ct++;
			else{
				ck++;
				txt = txt + String.format( "%d,", i+1 );
			}
		}
		msg = "。您共答"+ct+"題\r\n。全部"+max+"題";
		if( ck > 0 )
			msg += txt;
		// Only the positive button submits. The negative button has no listener, so it just closes
		// the dialog while the clock keeps running.
		AlertDialog.Builder ab = new AlertDialog.Builder( _mEngine.GetActivity() );
		ab.setTitle("請問要交卷嗎？");
		ab.setMessage(msg);
		ab.setPositiveButton("是(OK)", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface b, final int which) {
				mEnd();
			}
		});
		ab.setNegativeButton("不(NO)", null);
		ab.show();
		return true;
	}
	@Override
	public boolean RProcReStart(){
		return true;
	}
	private void mEnd(){
		// The array is taken before End() so the engine receives the answered words.
		TLWord []db = _mWordDB;
		End();
		// The second argument is elapsed milliseconds: with 25 minutes left, 1,800,000 - 1,500,000
		// = 300,000.
		_mEngine.TLDTestRun_OnClick(0, (int)(_mTIME - _mTime), db);
	}
	public void Start(final int inMode, final int inSort, final boolean inIsMyLove, final boolean inIsLastTitle){
		_mMode = inMode;
		_mSort = inSort;
		_mIsMyLove = inIsMyLove;
		_mIsLastTitle = inIsLastTitle;
		_mShowLast = false;
		_mNow = 0;
		// The order matters: mTestStart sets the content view that the activity lookups in mTitle
		// and mNext depend on, and mTitle then fills _mWordDB.
		_mTime = _mTIME;
		mTestStart();
		mTitle();
	}
	private void mTestStart(){
		View v;
		TextView tv;
		RadioButton rb;
		Button bn;
		final TLDatabase db = _mEngine.GetDatabase();
		// The loop starts before mTitle has filled _mWordDB, so mTime checks that array for null
		// before counting.
		_mLoop.BeginLoop( new JMMLoop.JMMLoopListen() {
			@Override
			public boolean JMMLoopListen_OnRun(long inTime) {
				mTime(inTime);
				return true;
			}
		}, 500 );
		_mTitle = (TLTitle)db.GetTitle( 0);
		v = _mEngine.SetContentView( R.layout.testrun );
		Button exitButton = (Button)v.findViewById( R.id.topbar_exit );
		if( exitButton != null ){
			exitButton.setTextSize( _mEngine.GetTextSize(20) );
			exitButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	RProcExit();
	            }
			});
		}
		Button speakButton = (Button)v.findViewById( R.id.topbar_speak );
		if( speakButton != null ){
			speakButton.setTextSize( _mEngine.GetTextSize(20) );
			speakButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_mEngine.SpeakSetting();
				}
			});
		}
		tv = (TextView)v.findViewById( R.id.textView1 );
		tv.setTextSize( _mEngine.GetTextSize(20) );
		tv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	RProcExit();
            }
		});
		bn = (Button)v.findViewById( R.id.textrun_button_exit_test );
		bn.setTextSize( _mEngine.GetTextSize(20) );
		bn.setOnClickListener( new View.OnClickListener() {
			public void onClick(View v) {
				// Going back from the first question makes _mNow -1, which mNext wraps to the last
				// question.
				_mNow--;
				mNext(true);
			}
		});
		bn = (Button)v.findViewById( R.id.textrun_button_next_test );
		bn.setTextSize( _mEngine.GetTextSize(20) );
		bn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Going forward from the last question makes _mNow equal the length, which mNext
            	// wraps to 0.
            	_mNow++;
            	mNext(true);
            }
		});
		tv = (TextView)v.findViewById( R.id.textView_end );
		if( tv != null ){
			tv.setTextSize( _mEngine.GetTestTextSize(20) );
		}
		bn = (Button)v.findViewById( R.id.button3 );
		if( bn != null ){
			bn.setTextSize( _mEngine.GetTextSize(24) );
			bn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Unlike the other next button, this one stops at the last question with a
	            	// toast instead of wrapping.
	            	if( _mNow >= _mWordDB.length - 1 ){
	        			Toast.makeText( _mEngine.GetActivity(), "已到最後一題，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。", Toast.LENGTH_LONG ).show();
	        			return;
	            	}
	    			_mNow++;
	            	mNext(true);
	            }
			});
		}
		tv = (TextView)v.findViewById( R.id.textView2 );
		tv.setTextSize( _mEngine.GetTextSize(9) );
		tv = (TextView)v.findViewById( R.id.testrun_text_word );
		tv.setTextSize( _mEngine.GetTestTextSize(24) );
		tv.setTextColor( Color.WHITE );
		tv.setOnClickListener(new TextView.OnClickListener() {
			public void onClick(View v) {
				mSpeakTest();
			}
		});
		ImageView img = (ImageView)v.findViewById( R.id.icon1 );
		img.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
				mSpeakTest();
			}
		});
		rb = (RadioButton)v.findViewById( R.id.radio0 );
		rb.setTextColor( Color.WHITE );
		rb.setTextSize( _mEngine.GetTestTextSize(20) );
		rb.setOnClickListener(new RadioButton.OnClickListener() {
			public void onClick(View v) {
				// Records option 0 on the current word, re-syncs the checked radio, then may
				// schedule an auto-advance.
				_mWord._mTestAss = 0;
				mRadioButton();
				mAutoNextTest();
			}
		});
		rb = (RadioButton)v.findViewById( R.id.radio1 );
		rb.setTextColor( Color.WHITE );
		rb.setTextSize( _mEngine.GetTestTextSize(20) );
		rb.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				_mWord._mTestAss = 1;
				mRadioButton();
				mAutoNextTest();
			}
		});
		rb = (RadioButton)v.findViewById( R.id.radio2 );
		rb.setTextColor( Color.WHITE );
		// The third option starts hidden. mNext shows it only when the word has a third item.
		rb.setVisibility( View.GONE );
		rb.setText( "" );
		rb.setTextSize( _mEngine.GetTestTextSize(20) );
		rb.setOnClickListener(new RadioButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				_mWord._mTestAss = 2;
				mRadioButton();
				mAutoNextTest();
			}
		});
		// radio3 stays hidden. mRadioButton checks it for unanswered words so that no visible
		// option is marked.
		rb = (RadioButton)v.findViewById( R.id.radio3 );
		rb.setVisibility( View.GONE );
		_mScroll = (ScrollView)v.findViewById( R.id.scrollview1 );
	}
	private void mTime( long inTime ){
		if( _mLoop.IsLooping() ){	
			int i, ct = 0;
			Activity a = _mEngine.GetActivity();
			TextView tv = (TextView)a.findViewById( R.id.textView2 );
			// After subtracting, inTime is reused as whole seconds left: 125,400 ms becomes 125 s,
			// shown as 02 minutes 05 seconds.
			_mTime -= inTime;
			if( _mTime < 0 )_mTime = 0;
			inTime = (_mTime/1000);
			if( _mWordDB != null )for( i = 0; i < _mWordDB.length; i++ ){
				if( _mWordDB[i]._mTestAss >= 0 )ct++;
			}
			tv.setText( String.format("剩下 %02d分%02d秒\r\n已做答 %d 題", (inTime/60), (inTime%60), ct) );
			// 1000*60*2 = 120,000 ms, so the warning appears on the first tick under two minutes.
			if( !_mShowLast && _mTime < 1000 * 60 * 2 ){
				Toast.makeText( a, "時間剩下2分鐘", Toast.LENGTH_SHORT ).show();
				_mShowLast = true;
			}
			// Ending the loop before building the dialog makes later ticks fail the IsLooping
			// guard, so they cannot open a second dialog.
			if( _mTime <= 0 && _mLoop.IsLooping() ){
		    	_mLoop.EndLoop();
		    	AlertDialog.Builder ab = new AlertDialog.Builder( a );
				ab.setTitle("測驗結束");
				ab.setMessage("請按『確定』看成積單。");
				ab.setPositiveButton("確定(OK)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface b, int which) {
						mEnd();
					}
				});
				ab.show();
			}
		}
	}
	private void mTitle(  ){
		Activity a = _mEngine.GetActivity();
		TLDatabase db = _mEngine.GetDatabase();
		TLWord word[];
		Spinner sp;
		ArrayAdapter<String> m_adapter;
		word = db.GetTestWord( _mMode, _mSort, _mIsMyLove, _mIsLastTitle );
		sp = (Spinner)a.findViewById( R.id.spinner1 );
		final int max = word.length;
		m_adapter = new ArrayAdapter<String>( a, android.R.layout.simple_spinner_item );
		_mWordDB = word;
		// Labels carry a 1-based, three-digit question number followed by the word text, so index
		// 4 is labelled with 005.
		for( int i = 0; i < max; i++ )m_adapter.add( String.format("第%03d題：%s", i+1, word[i]._mText) );    
		m_adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		sp.setAdapter(m_adapter);
		sp.setSelection( 0 );
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			// A spinner choice shows that question without setting the spinner back, and because
			// isButton is false the question is also spoken.
			public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
				_mNow = pos;
				mNext(false);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		System.gc();
	}
	private void mAutoNextTest(){
		if( _mEngine.IsAutoNextTest() == true ){
			// Auto-advance stops at the last question with the same toast as the forward button.
			if( _mNow >= _mWordDB.length - 1 ){
    			Toast.makeText( _mEngine.GetActivity(), "已到最後一題，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。", Toast.LENGTH_LONG ).show();
    			return;
        	}
    		// Any mNext call clears this flag. If the user moves to another question within the
    		// 500 ms delay, the pending message then does nothing.
    		_mIsDelayed = true;
			_mMSG.SendMessageDelayed(0, 500);
		}
	}
	public void End(){
		_mLoop.EndLoop();
	}
	private void mRadioButton(){
		RadioButton rdBut = null;
		Activity a = _mEngine.GetActivity();
		// Each value from -1 to 2 checks its own radio. -1 checks the hidden radio3 rather than a
		// visible option.
		if( -1 == _mWord._mTestAss ){
			rdBut = (RadioButton)a.findViewById( R.id.radio3 );
			rdBut.setChecked( true );
		}
		if( _mWord._mTestAss == 0 ){
			rdBut = (RadioButton)a.findViewById( R.id.radio0 );
			rdBut.setChecked( true );
		}
		if( 1 == _mWord._mTestAss ){
			rdBut = (RadioButton)a.findViewById( R.id.radio1 );
			rdBut.setChecked( true );
		}
		if( 2 == _mWord._mTestAss ){
			rdBut = (RadioButton)a.findViewById( R.id.radio2 );
			rdBut.setChecked( true );
		}
	}
	private void mNext( boolean isButton ){
		Spinner sp;
		RadioButton rdBut;
		ScrollView sv;
		Activity a = _mEngine.GetActivity();
		TLWord w;
		ImageView img;
		sv = (ScrollView)a.findViewById( R.id.scrollview1 );
		if( sv != null )sv.fullScroll( View.FOCUS_UP );
		_mIsDelayed = false;
		// Wrap-around: -1 becomes length-1, and length becomes 0.
		if( _mNow < 0 )_mNow = _mWordDB.length - 1;
		if( _mNow >= _mWordDB.length )_mNow = 0;
		_mWord = w = _mWordDB[_mNow];
		TextView tv = (TextView)a.findViewById( R.id.testrun_text_word );
		tv.setText( w._mText );
		img = (ImageView)a.findViewById( R.id.icon1 );
		Bitmap bitmap = _mEngine.LoadImage( w, _mEngine.GetImageSize(), w._mFFF );
		// When no bitmap loads, the image is cleared and collapsed so the previous question's
		// picture does not remain.
		if( bitmap != null ){
			TLConfig.SetImage( img, bitmap, _mEngine.GetImageSize() );
			img.setVisibility( View.VISIBLE );
		}else{
			img.setImageBitmap( null );
			img.setVisibility( View.GONE );
		}
		rdBut = (RadioButton)a.findViewById( R.id.radio0 );
		rdBut.setText( w.GetItem(0) );
		rdBut = (RadioButton)a.findViewById( R.id.radio1 );
		rdBut.setText( w.GetItem(1) );
		rdBut = (RadioButton)a.findViewById( R.id.radio2 );
		// A null third item hides that option and blanks its text.
		String sss = w.GetItem(2);
		if( sss != null ){
			rdBut.setText( sss );
			rdBut.setVisibility( View.VISIBLE );
		}else{
			rdBut.setVisibility( View.GONE );
			rdBut.setText( "" );
		}
		mRadioButton();
		// Only button-driven moves push the index to the spinner. Calls that come from the spinner
		// skip this, since it already shows that item.
		if( isButton ){
			sp = (Spinner)a.findViewById( R.id.spinner1 );
			sp.setSelection( _mNow );
		}
		if( _mScroll != null )_mScroll.smoothScrollTo( 0, 0 );
		// Automatic speech happens only when the question was chosen from the spinner.
		if( !isButton )
			mSpeakTest();
		System.gc();
	}
	private void mSpeakTest(){
		if( _mWord != null )
			_mEngine.SpeakText( _mWord.GetSpeakTestAndItem() );
	}
	/**
	 * Handles the delayed auto-advance message. It moves forward one question, with wrap-around,
	 * only if _mIsDelayed is still set.
	 */
	private final JMMMessage _mMSG = new JMMMessage( new JMMMessage.JMMMessageListen(){
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2) {
			if( _mIsDelayed ){
				_mNow++;
				mNext(true);
			}
		}
	});
	/**
	 * Set by mAutoNextTest and cleared at the start of every mNext.
	 */
	private boolean _mIsDelayed = false;
}
