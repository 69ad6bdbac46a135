/*
 * Fills a LinearLayout with one row view per word of one database, loading the rows on a
 * background JMMThread. The constructor empties the adapter left on the layout tag, installs a new
 * TLDlgWordAdapter there and starts the thread, which runs mInitDatabase. The worker adds each
 * matching word to the adapter and posts MSG_ADD with its position through JMMMessage, whose
 * listener builds that row's view and appends it. MSG_END then shows a count toast and tells the
 * listener. Stop clears _mIsRun, which ends the worker loop and makes queued MSG_ADD messages add
 * nothing.
 */
package android.zennelio.Locomotive.Engine;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMMessage;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMThread;

//=============================================================================
class RLLoadDatabaseThread{	
	//------------------------------------------
	private final JMMMessage _mMSG=new JMMMessage(new JMMMessage.JMMMessageListen() {
		// MSG_ADD carries the adapter position in inArg1. MSG_END carries the failure count in inArg1
		// and the number of rows added in inArg2.
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2) {
			// Any message code other than MSG_ADD and MSG_END is ignored.
			switch(inWhat){
			case MSG_ADD:	mAddLayout(inArg1);	break;
			case MSG_END:	mEnd(inArg1,inArg2);break;
			}
		}
	});
	//------------------------------------------
	private static final int MSG_ADD = 1;
	private static final int MSG_END = 2;
	//------------------------------------------
	public interface RLLoadDatabaseThreadListen{
		public void RLLoadDatabaseThread_OnEnd();
	}
	//------------------------------------------
	private final int _mDBId;							//[資料庫ID]
	private final int _mMode;							//[顯示模式]
	private final int _mGroupId;						//[群組ID]
	private final String _mKeyword;						//[查詢字串]
	private final boolean _mMyNote;						//[查詢MyNode]
	private final TLEngine _mEngine;					//[功能]
	private final LinearLayout _mLayout;				//[顯示Layout]
	private final TLDlgWordAdapter _mAdapter;
	private final JMMThread _mThread;					//[執行緒]
	private final RLLoadDatabaseThreadListen _mListen;	//[事件通知]
	private final TLDlgWordAdapter.TLDlgWordAdapterListen _mTLDlgWordAdapterListen; //[點擊事件]
	//------------------------------------------
	private boolean _mIsRun=false;		//[是否在執行中]
	//------------------------------------------
	public RLLoadDatabaseThread(TLEngine inEngine,LinearLayout inLayout,int inDBId,int inMode,String inKeyword,boolean inMyNote,
			int inGroupId,TLDlgWordAdapter.TLDlgWordAdapterListen inTLDlgWordAdapterListen,RLLoadDatabaseThreadListen inListen){

		_mListen = inListen;
		_mEngine = inEngine;
		_mLayout = inLayout;
		_mDBId = inDBId;
		_mMode=inMode;
		_mKeyword=inKeyword;
		_mMyNote = inMyNote;
		_mGroupId = inGroupId;
		_mTLDlgWordAdapterListen=inTLDlgWordAdapterListen;
		//==================================================
		{
			// Frees the previous load's adapter and views before replacing them, so the layout
			// starts empty.
			TLDlgWordAdapter ad=(TLDlgWordAdapter) _mLayout.getTag();
			if(ad != null) ad.RemoveAll();
			_mLayout.removeAllViews();
			System.gc();
			
			_mAdapter = new TLDlgWordAdapter(inEngine,inEngine.GetActivity(),inEngine.GetDBNote(),inEngine.GetListTextSize(),_mTLDlgWordAdapterListen);

			// Later loads find this adapter through the tag and empty it in the block above.
			_mLayout.setTag(_mAdapter);
			
		}
		//==================================================
		_mIsRun = true;
		_mThread = new JMMThread(new JMMThread.JMMThreadListen() {
			// The whole load runs inside this single callback.
			public boolean JMMThreadListen_OnRun(JMMThread inThread) {
				mInitDatabase();
				return false;
			}
		});
		//==================================================
		_mThread.BeginThread();
	}
	//------------------------------------------
	private void mEnd(int inErrCount,int AllCount) {
		// The toast shows the rows added first, then the failure count.
		JMM.Toast(_mEngine.GetActivity(), String.format("共載入%d題\r\n失敗%d題",AllCount,inErrCount));
		_mListen.RLLoadDatabaseThread_OnEnd();
	}
	//------------------------------------------
	public void Stop(){
		// The flag is cleared before the thread is stopped, so the worker returns at its next row
		// and mAddLayout skips positions already queued.
		_mIsRun=false;
		_mThread.Stop();
	}
	//------------------------------------------
	private void mInitDatabase(){
		int inDBId = _mDBId;
		//-----------------------------------------------------
		TLDatabase tldb=_mEngine.GetDatabase();
		TLTitle title=tldb.GetTitle(_mDBId);
		JMMStringArray db=tldb.GetDatabase(_mDBId);
		//-----------------------------------------------------
		TLDlgWordAdapter ad=_mAdapter;
		int n=db.GetCount();
		int errnum=0;
		int i;
		float imgsize=_mEngine.GetListImageSize();
		// A group value of 0 disables group filtering in the loop below.
		int group = tldb.GetGroupId(_mGroupId);
		//=====================================================
		_mLayout.setTag(ad);
		//=====================================================
		for(i=0;i<n;i++){	
			// This skips rather than breaks: once the thread reports not running, the loop runs
			// out without adding rows and still sends the end messages while _mIsRun is true.
			if(!_mThread.IsRun()) continue;
			// After Stop, this returns at once, so neither the final MSG_ADD nor MSG_END is sent
			// and the listener is not told.
			if(!_mIsRun) return;
			//=====================================================
			TLWord word=new TLWord();
			// Rows that fail Init are dropped, and a nonzero group keeps only words whose _mGroup
			// matches; rows whose loading failed are still added, tinted 0xFFFF8080 instead of
			// white, and counted in errnum.
			if(word.Init(inDBId,db.GetAt(i)) && (group==0 || group == word._mGroup) ){
				ad.AddItem(word,word.Index(),word._mDBIndex,word._mSrcText,
						word._mId+"."+word._mText+"\r\n"+word.GetAss()+"　答案："+word._mAss,_mEngine.LoadImage(word,imgsize,title._mFFF),
						(word._mIsLoadingOK ? Color.WHITE : 0xFFFF8080),
						word.GetSpeakTestItemAndAss(),
						word._mQAText,null,word._mQAFile);
				//-----------------------------------------
				if(!word._mIsLoadingOK) errnum++;			
				// The adapter position of the row just added goes to mAddLayout.
				_mMSG.SendMessage(MSG_ADD,null,ad.getCount()-1,0);
				// Waits 30 ms per added row, so 150 rows take at least 4.5 seconds.
				JMM.Sleep(30);
			}
		}		
		if(_mIsRun){
			_mMSG.SendMessage(MSG_ADD);
			// The toast reports the rows added, not the rows scanned: 200 rows with 150 in the
			// group shows 150.
			_mMSG.SendMessage(MSG_END,null,errnum,ad.getCount());
		}
	}
	//------------------------------------------
	private void mAddLayout(int inId){	
		// After Stop, the view is not built, but the garbage collection on every 50th position (0,
		// 50, 100 and so on) still runs.
		if(_mIsRun){
			// The row is built with no recycled view and no parent.
			View view=_mAdapter.getView(inId, null, null);
			if(view != null) _mLayout.addView(view);
		}
		//----------------------------
		if( (inId % 50)==0) System.gc();
	}	
}
