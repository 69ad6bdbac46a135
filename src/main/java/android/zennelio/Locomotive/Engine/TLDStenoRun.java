/*
 * Runs a card-by-card quiz over one database of word strings: one tap shows a question and the
 * next tap shows its answer. Start loads the cards, builds the visiting order, wires every view
 * and shows the first question. After that, mNext alternates between a new question and the
 * answer. It skips cards whose TLWord.Init returns false or whose group does not match. An
 * optional JMMLoop timer calls mNext once _mTime has built up while no speech is playing. The
 * position is saved to activity preferences on each new question and read back in the constructor;
 * End stops the timer and clears the order table, after which mNext returns at once.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

class TLDStenoRun implements JMMProc.RProcCallback
{
	private final String KEY = "TLDStenoRun";
	private final TLEngine _mEngine;
	private final TLHistoryBuffer _mDBNote;
	private int _mDBId = 0;
	private int _mMode = 0;
	private int _mTime = 0;
	private int _mTimeRun = 0;
	private int _mGroup = 0;
	
	/**
	 * Card strings of the chosen database; a card is reached as _mDB.GetAt(_mId[_mNow]), never by
	 * _mNow directly.
	 */
	private JMMStringArray _mDB;
	private final TLWord _mWord = new TLWord();
    private TLTitle _mTitle = null;
	/**
	 * Position in the _mId order. Once a question is shown it has already been moved one past that
	 * card, so the next new question starts there.
	 */
	private int _mNow = 0;
	/**
	 * Visiting order built by Start; null before Start and after End, and mNext does nothing while
	 * it is null.
	 */
	private int[] _mId = null;
	private boolean _mAssAuto = false;
	/**
	 * True while the current card's answer is showing, which makes the next mNext fetch a new
	 * question instead of revealing an answer.
	 */
	private boolean _mAssIsShow = false;
	private final JMMLoop _mLoop = new JMMLoop();
	
	private CheckBox _mCheckNote;
	
	public TLDStenoRun(TLEngine inEngine, TLHistoryBuffer inDBNote)
	{
		_mEngine = inEngine;
		_mDBNote = inDBNote;
        // Restores the position saved by mSave, so Start mode 1 can step back from it.
        mLoad();
	}
	
	@Override
	public void finalize()
	{
	}

	public boolean RProcInit()
	{
		return true;
	}
	
	public boolean RProcRun()
	{
		return true;
	}
	
	public boolean RProcEnd()
	{
		return true;
	}
	
	public boolean RProcExit()
	{
		// Hands control back to the engine with 0; the timer is not stopped here, only in End.
		_mEngine.TLDStenoRun_OnClick(0);
		return true;
	}
	
	public boolean RProcReStart()
	{
		return true;
	}

	public void Start(	int inDBId,
			int inMode, 
			int inTime, 
			boolean inIsAutoShowAss, 
			int inStartMode, 
			int inStartId,
			int inGroup)
	{
		TLDatabase db = _mEngine.GetDatabase();
		_mDB = db.GetDatabase(inDBId);
		_mDBId = inDBId;
		_mMode = inMode;
		_mTime = inTime;
		_mGroup = 0;
		_mAssAuto = inIsAutoShowAss;
		// Set to true so that the first mNext below always takes the new-question branch.
		_mAssIsShow = true;
			
		
		TLTitle title = db.GetTitle(inDBId);
		if	(	null != title
			&&	title._mIsGroup
			)
		{
			// A group filter of 0 means every card is accepted; otherwise only cards whose _mGroup
			// equals this id are shown.
			_mGroup = db.GetGroupId(inGroup);
		}
		
		// Mode 1 steps back one from the restored position. For example, if the saved value is 5,
		// the index of the last card shown, this reopens at 4.
		if ( 0 == inStartMode)
		{
			// 從頭開始
			_mNow = 0;
		}
		else if ( 1 == inStartMode )
		{
			// 從前一頁開始
			--_mNow;
		}
		else if ( 2 == inStartMode )
		{
			// 從指定頁開始
			_mNow = inStartId - 1;
		}
		_mNow = JMM.inmathi(_mDB.GetCount()-1, _mNow, 0);
		
        if ( _mTime > 0 )
        {
            // 啟動自動定時
            _mLoop.BeginLoop(
                        new JMMLoop.JMMLoopListen()
                        {
                            public boolean JMMLoopListen_OnRun(long inTime)
                            {
                                // Each tick adds its elapsed inTime to _mTimeRun. Once the total
                                // reaches _mTime and speech has finished, the counter resets and
                                // the next step runs. mNext also zeroes it, so a manual tap
                                // restarts the countdown.
                                _mTimeRun += inTime;
                                if	(	_mTime <= _mTimeRun
                                    &&	!_mEngine.SpeakPlaying()
                                    )
                                {
                                _mTimeRun = 0;
                                mNext();
                                }
                                return true;
                            }
                        }, 
                        100
                    );
            _mTimeRun = 0;
        }
        else
        {
            // 結束自動定時
            _mLoop.EndLoop();
        }
                 
		_mTitle = db.GetTitle(inDBId);

        // 亂數表
		final int n = _mDB.GetCount();
		_mId = new int[n];
		for (int i=0; i<n; ++i)
			_mId[i] = i;
			
		// Every mode other than 0 keeps the identity order 0..n-1; only mode 0 passes the table to
		// JMM.SeedRand with the database id.
		if  (	0 == inMode )
		{
			JMM.SeedRand(inDBId, _mId);
		}
				
		View ac = _mEngine.SetContentView(R.layout.stenorun);
		
		TextView tv;
		
		tv = (TextView)ac.findViewById(R.id.textView1);
		tv.setTextSize(_mEngine.GetTextSize(20.f));
		
		tv = (TextView)ac.findViewById(R.id.stenorun_title);
		tv.setTextSize(_mEngine.GetTextSize(20.f));
		// The title, word, answer text, next button and picture all share one listener, so tapping
		// any of them moves the quiz one step.
		tv.setOnClickListener(_mOnNextCheckListen);
		
		tv = (TextView)ac.findViewById(R.id.stenorun_word);
		tv.setTextSize(_mEngine.GetTextSize(20.f));
		tv.setOnClickListener(_mOnNextCheckListen);
		
		tv = (TextView)ac.findViewById(R.id.stenorun_ass);
		tv.setTextSize(_mEngine.GetTextSize(20.f));
		tv.setOnClickListener(_mOnNextCheckListen);
		
		Button bn;
		bn = (Button)ac.findViewById(R.id.stenorun_next);
		bn.setTextSize(_mEngine.GetTextSize(20.f));
		bn.setOnClickListener(_mOnNextCheckListen);

		bn = (Button)ac.findViewById(R.id.topbar_exit);
		if	(	null != bn
			)
		{
			bn.setTextSize(_mEngine.GetTextSize(20.f));
			bn.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
					    RProcExit();
					}
				}
			);
		}

		bn = (Button)ac.findViewById(R.id.topbar_speak);
		if	(	null != bn
			)
		{
			bn.setTextSize(_mEngine.GetTextSize(20.f));
			bn.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						_mEngine.SpeakSetting();
					}
				}
			);
		}
		
		CheckBox inCheck;
		inCheck = (CheckBox)ac.findViewById(R.id.check_mynote);
		_mCheckNote = inCheck;
		_mCheckNote.setTextSize(_mEngine.GetTextSize(20.f));
		// Ticking the box adds the current card to the note buffer and unticking removes it, keyed
		// by the word's database index and Index().
		inCheck.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						boolean is = _mCheckNote.isChecked();
						if	(	is
							)
						{
							_mDBNote.Add(_mEngine.GetActivity(), _mWord._mDBIndex, _mWord.Index(), null);
						}
						else
						{
							_mDBNote.Delete(_mEngine.GetActivity(), _mWord._mDBIndex, _mWord.Index());
						}
					}
				}
			);		

		// Shows the first question.
		mNext();
	}
	
	/**
	 * Writes with commit, which is synchronous. The key is the same one TLDStenoRun2016 uses, so
	 * the two share one saved position.
	 */
	private void mSave()
	{
		Activity a = _mEngine.GetActivity();
		SharedPreferences.Editor editor = a.getPreferences(Context.MODE_PRIVATE).edit();
		editor.putInt("TLDStenoRun_mNow", _mNow);
		editor.commit();
	}
	private void mLoad()
	{
		Activity a = _mEngine.GetActivity();
        SharedPreferences inSP = a.getPreferences(Context.MODE_PRIVATE);
        _mNow = inSP.getInt("TLDStenoRun_mNow", _mNow);
	}	
	/**
	 * After this, mNext returns early and the timer stops, but the views and listeners stay in
	 * place.
	 */
	public void End()
	{
		_mId = null;
		_mLoop.EndLoop();
	}

	/**
	 * Speaks and fills the answer view. With auto-show on, it speaks the item and answer together
	 * whatever inIsShow says. Otherwise it speaks just the answer when revealing, or the test text
	 * and item when asking.
	 */
	private void mInitAss(boolean inIsShow)
	{
		final Activity ac = _mEngine.GetActivity();
		final TextView tv = (TextView)ac.findViewById(R.id.stenorun_ass);
		
		if	(	_mAssAuto
			)
		{
			_mEngine.SpeakText(_mWord.GetSpeakTestItemAndAss());
		}
		else
		if	(	inIsShow
			)
		{
			_mEngine.SpeakText(_mWord.GetSpeakAss());
		}
		else
		{
			_mEngine.SpeakText(_mWord.GetSpeakTestAndItem());
		}
		_mAssIsShow = inIsShow;
		// The answer view is filled with a long run of blank lines in both states; only the shown
		// state prefixes the answer text.
		if	(	inIsShow
			)
		{
			// 顯示正解
			tv.setText(	"答案：" 
								+ _mWord._mAss 
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ " " + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" );
		}
		else
		{
			// 顯示題目
			tv.setText(			"\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ " " + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" + "\r\n"
								+ "\r\n" + "\r\n" + "\r\n" + "\r\n" );
		}	
		tv.setTextSize(_mEngine.GetTestTextSize(0));
		tv.setTextColor(Color.WHITE);
	}
	
	/**
	 * Each call is one step. If _mNow is 0 or less, or an answer is showing, it loads and shows
	 * the next question; otherwise it reveals the current answer. Any call also scrolls to the top
	 * and resets the timer count.
	 */
	private void mNext()
	{
		final Activity ac = _mEngine.GetActivity();
				
		_mTimeRun = 0;

		ScrollView sv;
		sv = (ScrollView)ac.findViewById(R.id.scrollview1);
		if	(	null != sv
			)
			sv.fullScroll(ScrollView.FOCUS_UP);

		// 目前已經開啟資料檔了嘛？
		if	(	null == _mId
			)
		{
			return;
		}
			
		// 是否需要顯示答案
		if	(	0 >= _mNow
			||	_mAssIsShow
			)
		{
			// 顯示下一題
			_mAssIsShow = false;
			// Tries at most GetCount() positions, wrapping past the end to 0. For example, with 10
			// cards, _mNow 9 and card 9 rejected, the next try is 0.
			for (int n = _mDB.GetCount(); 0 < n; --n)
			{
				// 設定下一頁
				if	(	_mNow >= _mDB.GetCount()
					)
					_mNow = 0;
					
				// 取得要的資料，如果這筆資料是正確的話
				if	(	_mWord.Init(_mDBId, _mDB.GetAt(_mId[_mNow]))
					&&	(	0 == _mGroup
						||	_mWord._mGroup == _mGroup
						)
					)
				{
					break;
				}
				
				// 前往一下頁
				++_mNow;
			}
			
			// The checkbox reflects whether the card just loaded is already in the note buffer.
			_mCheckNote.setChecked(_mDBNote.Is(_mWord._mDBIndex, _mWord.Index()));
			
			TextView tv;
			
			// 題號
			tv = (TextView)ac.findViewById(R.id.stenorun_title);
			tv.setText("第" + Integer.toString(_mWord._mId) + "題");
			tv.setTextSize(_mEngine.GetTextSize(16.f));
			
			// 題目
			tv = (TextView)ac.findViewById(R.id.stenorun_word);
			tv.setText(_mWord._mText + "\r\n" + _mWord.GetAss() );
			tv.setTextSize(_mEngine.GetTextSize(20.f));
			tv.setTextColor(Color.WHITE);
			
			// Sets _mAssIsShow to _mAssAuto. With auto-show on, the answer appears with the
			// question and the next tap goes straight to a new question.
			mInitAss(_mAssIsShow = _mAssAuto);

			// 下一張圖案
			{
				ImageView v = (ImageView)ac.findViewById(R.id.icon1);
				// The picture is shown only when LoadImage returns a bitmap; otherwise the view is
				// cleared and removed from layout.
				Bitmap m = _mEngine.LoadImage(_mWord, _mEngine.GetImageSize(), _mTitle._mFFF);
				if	(	null != m
					)
				{
					TLConfig.SetImage(v, m, _mEngine.GetImageSize());
					v.setVisibility(View.VISIBLE);
					v.setOnClickListener(_mOnNextCheckListen);
				}
				else
				{
					// 沒有圖
					v.setImageBitmap(null);
					v.setVisibility(View.GONE);
				}	
			}
			
			// Saves the index of the card now shown, before the increment below moves past it.
			mSave();
			System.gc();
			
			// 前往一下頁
			++_mNow;
		}
		else
		{
			// 顯示答案
			mInitAss(true);
		}
	}
	
	private final View.OnClickListener _mOnNextCheckListen = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			mNext();
		}
	};
	
	/**
	 * Returns the raw position, which after a new question already points one past the card on
	 * screen.
	 */
	public int GetLastId()
	{
		return _mNow;
	}

};
