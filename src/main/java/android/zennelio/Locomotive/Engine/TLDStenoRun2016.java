/*
 * Runs the same question-and-answer session as a swipeable ViewPager, with TLDStenoRun2016Adapter
 * building one page per position of the visiting order. Start sets state, then the order table,
 * then the adapter in that order, and posts mInitPage to run after it returns. mNext either turns
 * the pager to the next card that passes the group check, or, on a later call, reveals and speaks
 * the answer on the current page. Swipes come back through onPageSelected into mInitPage, and
 * _mIsLoadOk keeps that callback from re-entering mNext while mNext itself turns the page. The
 * position is kept in activity preferences under the key TLDStenoRun also uses.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

class TLDStenoRun2016 implements JMMProc.RProcCallback
{
	private final String KEY = "TLDStenoRun";
	private final TLEngine _mEngine;
	private final TLHistoryBuffer _mDBNote;
	private int _mDBId = 0;
	/**
	 * Only 0 passes the order table to JMM.SeedRand; any other value keeps cards in database
	 * order.
	 */
	private int _mIndexRandom = 0;
	private int _mTime = 0;
	private int _mTimeRun = 0;
	private int _mGroup = 0;
	
	private JMMStringArray _mDB;

    private TLTitle _mTitle = null;
	private int _mNow = 0;
	private int[] _mId = null;
	private boolean _mAssAuto = false;
	private boolean _mAssIsShow = false;
	private final JMMLoop _mLoop = new JMMLoop();
	
	private ViewPager _mDlgPager = null;
	private TLDStenoRun2016Adapter _mDlgPagerAdapter = null;
	/**
	 * Re-entrancy guard, true only while mNext is calling setCurrentItem.
	 */
	private boolean _mIsLoadOk = false;
	/**
	 * True until the first mNext, forcing that call into the new-question branch whatever
	 * _mAssIsShow holds.
	 */
	private boolean _mIsStartWord;
	
	private CheckBox _mCheckNote;
	
	public TLDStenoRun2016(TLEngine inEngine, TLHistoryBuffer inDBNote)
	{
		_mEngine = inEngine;
		_mDBNote = inDBNote;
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
		// The adapter is dropped first; a speech runnable still queued by mSpeakWord checks for
		// null and then does nothing.
		_mDlgPager = null;
		_mDlgPagerAdapter = null;
		_mEngine.TLDStenoRun_OnClick(0);
		return true;
	}
	
	public boolean RProcReStart()
	{
		return true;
	}

	public void Start(	int inDBId,
			int inIndexRandom, 
			int inTime, 
			boolean inIsAutoShowAss, 
			int inStartMode, 
			int inStartId,
			int inGroup)
	{
		TLDatabase db = _mEngine.GetDatabase();
		_mDB = db.GetDatabase(inDBId);
		_mDBId = inDBId;
		_mIndexRandom = inIndexRandom;
		_mTime = inTime;
		_mGroup = 0;
		_mAssAuto = inIsAutoShowAss;
		// Unlike TLDStenoRun, this starts false; the first step is driven by _mIsStartWord
		// instead.
		_mAssIsShow = false;
		_mIsLoadOk = false;
		_mIsStartWord = true;
			
		
		TLTitle title = db.GetTitle(inDBId);
		if	(	null != title
			&&	title._mIsGroup
			)
		{
			_mGroup = db.GetGroupId(inGroup);
		}
		
		// Start mode 0 restarts and mode 1 keeps the restored or current position. Mode 2 takes
		// inStartId as a 1-based number, so inStartId 5 gives position 4.
		if ( 0 == inStartMode)
		{
			// 從頭開始
			_mNow = 0;
		}
		else if ( 1 == inStartMode )
		{
			// 停留在原處
		}
		else if ( 2 == inStartMode )
		{
			// 從指定頁開始
			_mNow = inStartId - 1;
		}
		_mNow = JMM.inmathi(_mDB.GetCount()-1, _mNow, 0);

		// 啟動自動定時
        mInitLoop();
                 
		_mTitle = db.GetTitle(inDBId);

        // 亂數表
		final int n = _mDB.GetCount();
		_mId = new int[n];
		for (int i=0; i<n; ++i)
			_mId[i] = i;
			
		if  (	0 == _mIndexRandom )
		{
			// Must run before mInitAdapter below, since the adapter receives this table and
			// _mTitle when it is built.
			JMM.SeedRand(inDBId, _mId);
		}
				
		View ac = _mEngine.SetContentView(R.layout.stenorun2016);
		
		mInitAdapter();

		TextView tv;
		
		tv = (TextView)ac.findViewById(R.id.textView1);
		tv.setTextSize(_mEngine.GetTextSize(20.f));
		
		Button bn;

		bn = (Button)ac.findViewById(R.id.topbar_exit);
		if	(	null != bn
			)
		{
			bn.setTextSize(_mEngine.GetTextSize(14.f));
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
			bn.setTextSize(_mEngine.GetTextSize(14.f));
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
		inCheck.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Uses the adapter's word at the current position; if that page has no
						// word yet, ticking changes nothing in the note buffer.
						final TLWord word = _mDlgPagerAdapter.GetWord(_mNow);
						if  (  null != word
							)
						{
							boolean is = _mCheckNote.isChecked();
							if	(	is
								)
							{
								_mDBNote.Add(_mEngine.GetActivity(), word._mDBIndex, word.Index(), null);
							}
							else
							{
								_mDBNote.Delete(_mEngine.GetActivity(), word._mDBIndex, word.Index());
							}
						}
					}
				}
			);		

		
		Handler h = new Handler();
		// Runs on a later message of this thread's looper, after Start returns, so the pager is
		// already in the layout when mInitPage loads the first page.
		h.post(
			new Runnable()
			{
				public void run()
				{
					_mDlgPager.setVisibility(View.GONE);
					mInitPage();
					_mDlgPager.setVisibility(View.VISIBLE);
				}
			}
		);

	}
	
	/**
	 * Starts the timer only when _mTime is positive, ticking every 500; otherwise any running loop
	 * is ended.
	 */
	private void mInitLoop()
	{
        if ( _mTime > 0 )
        {
            _mLoop.BeginLoop(
                new JMMLoop.JMMLoopListen()
				{
					public boolean JMMLoopListen_OnRun(long inTime)
					{
						// The callback returns false only when the session is over or the loop has
						// stopped; every other path returns true.
						boolean re = false;
						do
						{
							if	(	null == _mId
								)
							{
								// 不在不該在的時間
								break;
							}
						
							if	(	!_mLoop.IsLooping()
								)
							{
								// 不在不該在的時間
								break;
							}
							
							re = true;
							_mTimeRun += inTime;
							if	(	_mTime > _mTimeRun
								)
							{
								// 尚在時限之間
								break;
							}
							
							if	(	_mEngine.SpeakPlaying()
								)
							{
								// 尚在播放語音
								break;
							}

        					// Speech is stopped and cleared before advancing, so the new card's
        					// speech does not queue behind the old one.
        					_mEngine.SpeakStop();
        					_mEngine.SpeakText("");
							_mTimeRun = 0;
							mNext(true);
						} while( false );
    					return re;
					}
				}, 
				500
			);
            _mTimeRun = 0;
        }
        else
        {
            // 結束自動定時
            _mLoop.EndLoop();
        }		
	}
	
	/**
	 * Builds the pager in code, gives it a fresh view id, attaches it to the root layout and keeps
	 * it hidden until the posted mInitPage runs.
	 */
	private void mInitAdapter()
	{
		final Activity ac = _mEngine.GetActivity();
		LinearLayout layout = (LinearLayout)ac.findViewById(R.id.stenorun_adapter_root);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					
		_mDlgPager = new ViewPager(ac);
		ViewPager pager = _mDlgPager;
		pager.setId(TLConfig.generateViewId());
		_mDlgPagerAdapter = new TLDStenoRun2016Adapter(_mEngine, ac, _mTitle, _mDBId, _mDB, _mId, _mAssAuto, _mAdapterListen);
		pager.setAdapter(_mDlgPagerAdapter);
		pager.addOnPageChangeListener(_mAdapterPageChangeListen);
		layout.addView(pager, lp);
		_mDlgPager.setVisibility(View.GONE);		
	}
	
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
	public void End()
	{
		_mId = null;
		_mLoop.EndLoop();
	}

	/**
	 * isAddNow false re-shows the card at _mNow instead of stepping past it. The while body runs
	 * at most once, because every path inside it returns.
	 */
	private void mNext(boolean isAddNow)
	{
		// 正在切換頁面時，不要重入
		if	(	_mIsLoadOk
			)
		{
			return;
		}
		
		_mTimeRun = 0;

		// 目前已經開啟資料檔了嘛？
		if	(	null == _mId
			)
		{
			return;
		}
			
		// 是否需要顯示答案
		while	(	_mIsStartWord
				||	0 > _mNow
				||	_mAssIsShow
				)
		{
			// 顯示下一題
			_mIsStartWord = false;
			// With auto-show on, the answer counts as shown, so the following call advances again
			// instead of revealing.
			_mAssIsShow = _mAssAuto;
			if	(	isAddNow
				)
			{
				++_mNow;
			}
			
			if	(	_mNow < 0
				)
			{
				_mNow = 0;
			}
			
			TLWord word;
			// Scans at most GetCount() positions. Passing the end shows a toast and wraps to 0; a
			// card is accepted when the adapter has a word for it and CheckGroup passes.
			for (int n = _mDB.GetCount(); 0 < n; --n)
			{
				// 設定下一頁
				if	(	_mNow >= _mDB.GetCount()
					)
				{
					JMM.Toast(_mEngine.GetActivity(), "閱讀完成，重新開始");
					_mNow = 0;
				}
					
				word = _mDlgPagerAdapter.GetWord(_mNow);
				// 取得要的資料，如果這筆資料是正確的話
				if	(	null != word
					&&	word.CheckGroup(_mGroup)
					)
				{
					break;
				}
				
				// 前往一下頁
				++_mNow;
			}
			
			if	(	null != _mDlgPager
				&&	!_mIsLoadOk
				)
			{
				final int now = _mNow;
				// setCurrentItem can call onPageSelected at once, which sets _mNow and runs
				// mInitPage. The guard makes that nested mNext return, and _mNow is then restored
				// to the chosen card before saving.
				_mIsLoadOk = true;
				_mDlgPager.setCurrentItem(now);
				_mNow = now;
				mSave();
				System.gc();
				_mIsLoadOk = false;
				return;
			}

			return;
		}
		
		// 切換到目前這一頁
		if	(	_mNow < _mDB.GetCount()
			&&	_mNow != _mDlgPager.getCurrentItem()
			)
		{
			_mDlgPager.setCurrentItem(_mNow);
		}
		
		// 顯示答案
		_mAssIsShow = true;
		
		mSpeakWord();
	}
	
	/**
	 * Both calls run on the next message and read _mNow and _mAssIsShow then, not at the time of
	 * posting.
	 */
	private void mSpeakWord()
	{
		// 延到下一個訊息再顯示答案並朗讀
		Handler h = new Handler();
        h.post(
            new Runnable()
            {
            	public void run()
            	{
            	    if  (	null != _mDlgPagerAdapter
            	        )
            	    {
                        _mDlgPagerAdapter.InitAss(_mNow, _mAssIsShow);
                        _mDlgPagerAdapter.SpeakWord(_mNow, _mAssIsShow);
                    }
                }
            }
         );
        System.gc();		
	}
	
	private final View.OnClickListener _mOnNextCheckListen = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			mNext(true);
		}
	};
	
	private final TLDStenoRun2016Adapter.TLDStenoRun2016AdapterListen _mAdapterListen = new TLDStenoRun2016Adapter.TLDStenoRun2016AdapterListen()
	{
		public void TLDStenoRun2016AdapterListen_OnNext()
		{
			mNext(true);
		}
	};
	
	private final ViewPager.OnPageChangeListener _mAdapterPageChangeListen = new ViewPager.OnPageChangeListener()
	{
		public void onPageSelected(int position)
		{
			// A swipe or setCurrentItem makes the selected page the current position.
			_mNow = position;
			mInitPage();
		}
		
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}
		
		public void onPageScrollStateChanged(int state)
		{
		}
	};
	
	/**
	 * A page with no word yet loads the card at the same position without advancing. A word
	 * outside the group forces the new-question branch and steps one on. Otherwise the answer
	 * state resets, the word is spoken, and the note box is synced.
	 */
	private void mInitPage()
	{
		// 準備取得單字
		final TLWord inWord = _mDlgPagerAdapter.GetPageWord(_mNow);
		if	(	null == inWord
			)
		{
			// 此頁還沒有單字
			mNext(false);
			mSpeakWord();
			return;
		}

		_mTimeRun = 0;
		
		// 判斷要不要顯示答案
		_mAssIsShow = _mAssAuto;
		
		// 如果不是指定群組
    	if	(	!inWord.CheckGroup(_mGroup)
    		)
    	{
			// 跳到下一題
			_mAssIsShow = true;
			mNext(true);
			mSpeakWord();
    		return;
    	}

		_mAssIsShow = _mAssAuto;
		
		// 需要說
 		mSpeakWord();

		// 顯示此頁的資料
		_mCheckNote.setChecked(_mDBNote.Is(inWord._mDBIndex, inWord.Index()));
		
		_mTimeRun = 0;
	}

	/**
	 * A value k from here, passed back to Start in mode 2, gives position k-1, the same card.
	 */
	public int GetLastId()
	{
		// Returns the 1-based number of the current card, as the menu shows it.
		return _mNow + 1;
	}

};
