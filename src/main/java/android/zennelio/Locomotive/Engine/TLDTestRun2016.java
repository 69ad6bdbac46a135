/*
 * Runs a timed test over a word list. Start stores the selection options, builds the screen and
 * loads the test words into a question spinner. It then shows the words either as a scrolling list
 * or as pages in a ViewPager. A shared index _mNow tracks the current question: the step buttons,
 * the spinner, the pager and a delayed auto-advance message all write it, then route through
 * mButtonNext or mSpinnerNext, which keep the pager, spinner and spoken word in step. A looping
 * timer counts down a thirty-minute budget, updates the time and answered-count label, and at zero
 * stops and offers the results, which mEnd hands to the engine with the elapsed time.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.android.apis.JMMLoop;
import com.example.android.apis.JMMMessage;
import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

class TLDTestRun2016 implements JMMProc.RProcCallback {
    private final TLEngine _mEngine;
    private final TLHistoryBuffer _mDBNote;
    /**
     * Mode, sort, favourites and last-title options are only stored here and forwarded to
     * GetTestWord in mTitle.
     */
    private int         _mMode = 0;
    private int         _mSort = 0;
    private int         _mShow = 0;
    private boolean     _mIsMyLove = false;
    private boolean     _mIsLastTitle = false;
    /**
     * Filled by mTitle; each word's _mTestAss holds its answer state, with -1 read as unanswered
     * when submitting.
     */
    private TLWord[]    _mWordDB = null;
    private TLWord      _mWord = null;
    private TLTitle     _mTitle = null;

    /**
     * Set once the two-minute warning has shown, so it is not repeated on later ticks; Start
     * resets it.
     */
    private boolean	    _mShowLast = false;

    /**
     * _mTime is the remaining time in milliseconds, counted down from _mTIME; _mNow is the
     * zero-based index of the current question.
     */
    private long		_mTime = 0;
    private int 		_mNow = 0;

    /**
     * Starts the countdown loop with an interval argument of 500 before inflating the layout and
     * wiring its buttons; because the loop begins before mTitle has loaded words, mTime guards
     * against a null _mWordDB.
     */
    private void mTestStart() {
        final TLDatabase db = _mEngine.GetDatabase();
        _mLoop.BeginLoop(new JMMLoop.JMMLoopListen() {
            @Override
            public boolean JMMLoopListen_OnRun(long inTime) {
                mTime(inTime);
                return true;
            }
        }, 500);

        _mTitle = db.GetTitle(0);
        final View ac = _mEngine.SetContentView(R.layout.testrun2016);

        // The exit and speak buttons may be absent from the layout, hence the null checks; exit
        // goes through RProcExit so the user confirms before handing in.
        Button bn = (Button)ac.findViewById(R.id.topbar_exit);
        if (null != bn)
        {
            bn.setTextSize(_mEngine.GetTextSize(14));
            bn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RProcExit();
                }
            });
        }
        bn = (Button)ac.findViewById(R.id.topbar_speak);
        if (null != bn)
        {
            bn.setTextSize(_mEngine.GetTextSize(14));
            bn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _mEngine.SpeakSetting();
                }
            });
        }

        TextView tv = (TextView)ac.findViewById(R.id.textView1);
        tv.setTextSize(_mEngine.GetTextSize(20));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RProcExit();
            }
        });

        // Steps _mNow back one question; mButtonNext then clamps the index and moves the pager, or
        // does nothing in list mode.
        Button tv1 = (Button)ac.findViewById(R.id.textrun_button_exit_test);
        tv1.setTextSize(_mEngine.GetTextSize(14));
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mNow -= 1;
                mButtonNext(true);
            }
        });
        tv1 = (Button)ac.findViewById(R.id.textrun_button_next_test);
        tv1.setTextSize(_mEngine.GetTextSize(14));
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mNow += 1;
                mButtonNext(true);
            }
        });
        tv = (TextView)ac.findViewById(R.id.textView_end);
        if (null != tv)
            tv.setTextSize(_mEngine.GetTestTextSize(14));

        tv = (TextView)ac.findViewById(R.id.textView2);
        tv.setTextSize(_mEngine.GetTextSize(9));
    }

    /**
     * Shows or hides both step buttons; list mode hides them because mButtonNext does nothing
     * without a pager.
     */
    private void mShowExitNextTitleButton(boolean inIsShow) {
        final Activity ac = _mEngine.GetActivity();
        final int inVisibility = inIsShow ? View.VISIBLE : View.GONE;

        Button tv1 = (Button)ac.findViewById(R.id.textrun_button_exit_test);
        tv1.setVisibility(inVisibility);
        tv1 = (Button)ac.findViewById(R.id.textrun_button_next_test);
        tv1.setVisibility(inVisibility);
    }

    /**
     * Test time budget: 1 * 30 * 60 * 1000 = 1,800,000 ms, thirty minutes.
     */
    private static final long   _mTIME = 1 * 30 * 60 * 1000;

    private final JMMLoop       _mLoop = new JMMLoop();
    /**
     * True while an auto-advance is pending; any manual navigation clears it, so a message
     * arriving late does not skip an extra question.
     */
    private boolean             _mIsDelayed = false;

    private ViewPager           _mDlgPager = null;
    private TLDTestRun2016Adapter  _mDlgPagerAdapter = null;
    private TLDTestRun2016List      _mDlgList = null;

    /**
     * Delivered after the delay requested by mAutoNextTest; it advances only if _mIsDelayed is
     * still set.
     */
    private final JMMMessage	_mMSG = new JMMMessage(new JMMMessage.JMMMessageListen() {
        @Override
        public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2) {
            if (_mIsDelayed )
            {
                _mNow += 1;
                mButtonNext(true);
            }
        }
    });
    private final TLDTestRun2016Adapter.TLDTestRun2016AdapterListen _mAdapterListen = new TLDTestRun2016Adapter.TLDTestRun2016AdapterListen() {
        @Override
        public void TLDTestRun2016AdapterListen_OnAutoNext() {
            mAutoNextTest();
        }
    };
    /**
     * After a swipe the pager already shows the page, so mButtonNext gets false to sync the
     * spinner and speech without setting the pager item again.
     */
    private final ViewPager.OnPageChangeListener _mAdapterPageChangeListen =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    _mNow = position;
                    mButtonNext(false);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };

    public TLDTestRun2016(TLEngine inEngine,  TLHistoryBuffer inDBNote) {
        _mEngine = inEngine;
        _mDBNote = inDBNote;
    }

    public void  finalize() {
    }
    @Override
    public boolean	RProcInit() {
        return true;
    }
    @Override
    public boolean	RProcRun() {
        return true;
    }
    @Override
    public boolean	RProcEnd() {
        // Drops the pager, adapter and list references when the process ends.
        _mDlgPagerAdapter = null;
        _mDlgPager = null;
        _mDlgList = null;
        return true;
    }
    @Override
    public boolean RProcExit() {
        final int s = _mWordDB.length;
        int n = 0;
        int k = 0;

        String noass = "\r\n未作答題目：\r\n";
        for (int i = 0 ; i < s ; i++ ) {
            if (-1 != _mWordDB[i]._mTestAss)
                n += 1;
            else {
                k += 1;

                noass += String.format("%d,", i+1);
            }
        }

        String title = "。您共答" + n +"題\r\n。全部" + s + "題";
        if ( k > 0 )
            title += noass;
        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(_mEngine.GetActivity());
        builder.setTitle("請問要交卷嗎？");
        builder.setMessage(title);
        builder.setPositiveButton("是(OK)", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEnd();
            }
        });
        builder.setNegativeButton("不(NO)", null);
        builder.show();

        return true;
    }
    @Override
    public boolean RProcReStart() {
        return true;
    }

    /**
     * Stops the timer, then passes the engine code 0, the elapsed time _mTIME - _mTime in ms and
     * the words; after twenty minutes that is 1,800,000 - 600,000 = 1,200,000.
     */
    private void mEnd() {
        TLWord[] word = _mWordDB;

        End();
        _mEngine.TLDTestRun_OnClick(0, (int)(_mTIME - _mTime),
                word);

        _mDlgPagerAdapter = null;
        _mDlgPager = null;
    }

    /**
     * Order matters: mTestStart sets the layout that mTitle and the init methods look up, and
     * mTitle fills _mWordDB before they pass it on. A _mShow of 1 selects list mode; any other
     * value uses the pager.
     */
    public void Start(int inMode, int inSort, int inShow, boolean inIsMylove, boolean inIsLastTitle) {
        _mMode  = inMode;
        _mSort  = inSort;
        _mShow  = inShow;
        _mIsMyLove = inIsMylove;
        _mIsLastTitle = inIsLastTitle;

        _mShowLast = false;
        _mNow = 0;
        _mTime  = _mTIME;

        mTestStart();
        mTitle();

        if ( 1 == _mShow )
            mInitTestList();
        else
            mInitTestAdapter();
    }
    private void mInitTestList() {
        final Activity ac = _mEngine.GetActivity();
        final LinearLayout rootLayout = (LinearLayout)ac.findViewById(R.id.testrun_adapter_root);

        _mDlgList = new TLDTestRun2016List(rootLayout, _mEngine, ac, _mWordDB, _mDBNote);
        mShowExitNextTitleButton(false);
    }

    private void mInitTestAdapter() {
        final Activity ac = _mEngine.GetActivity();
        final LinearLayout rootLayout = (LinearLayout)ac.findViewById(R.id.testrun_adapter_root);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        _mDlgPager = new ViewPager(ac);
        final ViewPager pager = _mDlgPager;

        // The pager is created in code, so it needs a generated id before it is added to the root
        // layout.
        pager.setId(TLConfig.generateViewId());
        pager.setAdapter(_mDlgPagerAdapter = new TLDTestRun2016Adapter(_mEngine, ac, _mWordDB, _mDBNote, _mAdapterListen));

        pager.setOnPageChangeListener(_mAdapterPageChangeListen);
        rootLayout.addView(pager, lp);
        mShowExitNextTitleButton(true);
    }

    /**
     * Each tick subtracts the elapsed time inTime, clamped at zero, and shows minutes and seconds;
     * for example, 125,000 ms left gives k = 125, shown as 02 and 05.
     */
    private void mTime(long inTime) {
        if ( !_mLoop.IsLooping())
            return ;

        final Activity ac = _mEngine.GetActivity();
        final TextView tv = (TextView)ac.findViewById(R.id.textView2);
        long k;

        _mTime -= inTime;
        if (_mTime < 0)
            _mTime = 0;
        k = _mTime / 1000;

        // Counts words whose _mTestAss is zero or more as answered.
        int n = 0;
        if (null != _mWordDB) {
            for (int i = 0; i < _mWordDB.length ; i++ ) {
                if (_mWordDB[i]._mTestAss >= 0)
                    n += 1;
            }
        }
        tv.setText(String.format("剩下 %02d分%02d秒\r\n已做答 %d 題",
                (k/60), (k%60), n));

        // Fires once, on the first tick below 120,000 ms.
        if (!_mShowLast && _mTime < 60*2*1000) {
            Toast.makeText(ac, "時間剩下2分鐘", Toast.LENGTH_SHORT).show();
            _mShowLast = true;
        }
        // Only when time reaches zero while the loop still runs does it stop the loop, so the end
        // dialog appears a single time.
        if ( _mTime > 0 || !_mLoop.IsLooping() )
            return ;
        _mLoop.EndLoop();

        android.app.AlertDialog.Builder builder;
        builder = new android.app.AlertDialog.Builder(ac);
        builder.setTitle("測驗結束");
        builder.setMessage("請按『確定』看成績單。");
        builder.setPositiveButton("確定(OK)", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mEnd();
            }
        });
        builder.show();
    }

    /**
     * Loads the words for the chosen options and fills the spinner with one numbered entry per
     * word, index 0 shown as 001.
     */
    private void mTitle() {
        final Activity ac = _mEngine.GetActivity();
        final TLDatabase db = _mEngine.GetDatabase();
        final TLWord[] word = db.GetTestWord(_mMode, _mSort, _mIsMyLove, _mIsLastTitle);
        final Spinner sp = (Spinner)ac.findViewById(R.id.spinner1);
        final int n = word.length;

        ArrayAdapter<String> aa = new ArrayAdapter<String>(ac, android.R.layout.simple_spinner_item);

        _mWordDB = word;
        for (int i = 0 ; i < n; i++ )
            aa.add(String.format("第%03d題：%s", i+1, word[i]._mText));
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp.setAdapter(aa);

        sp.setSelection(0);
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking an entry jumps to that question, in pager or list mode.
                _mNow = position;
                mSpinnerNext();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        System.gc();
    }
    /**
     * Does nothing unless the engine's auto-next setting is on. At the last question it only shows
     * a toast; otherwise it schedules a delayed advance.
     */
    private void mAutoNextTest() {
        if ( !_mEngine.IsAutoNextTest() )
            return ;
        if ( _mNow >= _mWordDB.length - 1 ) {
            Toast.makeText(_mEngine.GetActivity(), "已到最後一題，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。",Toast.LENGTH_LONG).show();
            return ;
        }

        _mIsDelayed = true;

        _mMSG.SendMessageDelayed(0, 500);
    }
    public void End() {
        _mLoop.EndLoop();
    }

    /**
     * Clamps _mNow into 0..length-1 and returns true if it had to, so callers skip navigation;
     * with 10 words, 10 becomes 9 and -1 becomes 0.
     */
    private boolean mIsEnd() {
        if (_mNow >= _mWordDB.length) {
            _mNow = _mWordDB.length - 1;
            Toast.makeText(_mEngine.GetActivity(), "已到最後一題，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。",Toast.LENGTH_LONG).show();
            return true;
        } else if (_mNow < 0) {
            _mNow = 0;
            Toast.makeText(_mEngine.GetActivity(), "已到第一頁，\r\n如要看答案請按面版『返迴鍵』，\r\n或按畫面上方題號重新作答。",Toast.LENGTH_LONG).show();
            return true;
        } else
            return false;
    }
    /**
     * The mode is judged by whether a pager exists; list mode never creates one.
     */
    private boolean mIsList() {
        return null == _mDlgPager;
    }
    private boolean mIsPager() {
        return null != _mDlgPager;
    }
    /**
     * In list mode the step buttons are hidden and nothing moves.
     */
    private void mButtonNext(boolean isButton) {
        if ( mIsPager() )
            mButtonNextPager(isButton);
    }
    /**
     * Clears any pending auto-advance first. The pager item is set only for button and message
     * calls, while the spinner is always moved to _mNow and the adapter speaks the word at _mNow.
     */
    private void mButtonNextPager(boolean isButton) {
        _mIsDelayed = false;
        if ( mIsEnd() || !mIsPager())
            return ;
        if (null != _mDlgPager && isButton) {
            _mDlgPager.setCurrentItem(_mNow);
        }
        {
            final Activity ac = _mEngine.GetActivity();
            final Spinner sp = (Spinner)ac.findViewById(R.id.spinner1);
            sp.setSelection(_mNow);
        }
        if ( null != _mDlgPagerAdapter )
            _mDlgPagerAdapter.SpeakWord(_mNow);
    }

    /**
     * A spinner selection shows that question in the pager, or scrolls the list to it.
     */
    private void mSpinnerNext() {
        if ( mIsPager() )
            mSpinnerNextPager();
        else
        if ( mIsList() )
            mSpinnerNextList();
    }
    private void mSpinnerNextList() {
        _mDlgList.Show(_mNow);
    }
    /**
     * Like the button path, but it always sets the pager item and leaves the spinner alone, since
     * the user just changed it.
     */
    private void mSpinnerNextPager() {
        _mIsDelayed = false;
        if ( mIsEnd() || !mIsPager() )
            return ;

        if (null != _mDlgPager) {
            _mDlgPager.setCurrentItem(_mNow);
        }
        if ( null != _mDlgPagerAdapter )
            _mDlgPagerAdapter.SpeakWord(_mNow);
    }
};
