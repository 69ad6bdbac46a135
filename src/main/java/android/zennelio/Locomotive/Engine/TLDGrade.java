/*
 * Shows a graded test result. Start scores the words, shows a summary line and a pass or fail
 * dialog, then wires up a spinner that filters the question list. Each spinner selection stores
 * the mode and calls mMode. mMode rebuilds the list adapter with one entry per matching word,
 * holding its text, options, correct and given answers, with a red background when the answer is
 * wrong. The number of answered questions is kept in _mAssCount and passed to the engine on exit,
 * and a _mTestAss of -1 marks an unanswered word throughout.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

class TLDGrade implements JMMProc.RProcCallback {
	private final TLEngine _mEngine;
	private final TLHistoryBuffer _mDBNote;
	private ListView _mDlgList;
	
	/**
	 * Spinner position, 0 to 5, which picks the filter used in mMode.
	 */
	private int _mMode=0;
	private TLWord _mWord[] =null;

	/**
	 * Count of answered questions, set in Start.
	 */
	private int _mAssCount=0;
	
	
	public void finalize() { 
		
	}
	public TLDGrade(TLEngine inEngine,TLHistoryBuffer inDBNote) {
		_mDBNote=inDBNote;
		_mEngine=inEngine;
		
	}
	//class Process
	public boolean RProcInit() { return true; }
	public boolean RProcRun() { return true; }
	public boolean RProcEnd() { return true; }
	/**
	 * Reports the answered count to the engine, together with argument 0.
	 */
	public boolean RProcExit() { 
		_mEngine.TLDGrade_OnClick(0,_mAssCount);
		return true; 
	}
	public boolean RProcReStart() { return true; }
	
	
	private void mMode(){
		
		int ninc=_mWord.length;
		
		
		float ImageSize=_mEngine.GetListImageSize();
				
		
		Activity activity=_mEngine.GetActivity();
		
		TLDlgWordAdapter adapter=new TLDlgWordAdapter(_mEngine,activity,_mDBNote,_mEngine.GetListTextSize(),null);
		
		
		ListView listview=(ListView)activity.findViewById(R.id.listView1);
		// The old adapter is detached before the new one is filled.
		listview.setAdapter(null);
		System.gc();
				
		int i;
		for(i=0;i<ninc;i++){
			TLWord word = _mWord[i];
			if(word!=null){
				// filter by the spinner mode: all, answered, unanswered, correct, wrong, answered wrong
				boolean IsAdd=false;
				if(_mMode==0)IsAdd=true;
				if( ( 1==_mMode ) && ( -1!=word._mTestAss  ) )IsAdd=true;
				if( ( 2==_mMode ) && ( -1==word._mTestAss  ) )IsAdd=true;
				if( ( 3==_mMode ) && ( true==word.IsOk() ) )IsAdd=true;
				if( ( 4==_mMode ) && ( false==word.IsOk() ) )IsAdd=true;
				// Mode 5 is mode 4 limited to answered words, those whose _mTestAss is not -1.
				if( ( 5==_mMode ) && ( false==word.IsOk() && ( -1!=word._mTestAss ) ) )IsAdd=true;
				
				
				if(IsAdd){
					// The entry number is 1 plus the array index, so under any filter it stays the
					// question's original number; up to three option lines follow.
					String item1=String.valueOf(1+i)+"."+word._mText;
					{
						for(int i1=0;i1<3;i1++){
							String item2=word.GetItem2(i1);
							if(item2!=null){
								item1+="\r\n";
								item1+=item2;  
							}
						}
					}
					
					
					int backcolor = -1;
					// -1 as an ARGB int is opaque white; wrong answers get the light red
					// 0xffffc0c0.
					if(word.IsOk())backcolor = -1;
					else backcolor = 0xffffc0c0;
					
					
					if(JMM.strIsEmpty(word._mTitleB)==false){
						item1+="\r\n";
						item1+=word._mTitleB;
					}
					
					
					item1+="\r\n\r\n正確答案："+ word._mAss;
					item1+="\r\n你的答案："+ word.GetTestAss();
					
					adapter.AddItem(null,word.Index(), word._mDBIndex, word._mSrcText, item1 , _mEngine.LoadImage(word,ImageSize,word._mFFF) ,backcolor,word.GetSpeakTestItemAndAss(),word._mQAText, null, word._mQAFile);
				}
				// Calls gc at every twentieth index, checked only for non-null words.
				if( (i%20)==0){
					System.gc();
				}
			}
			

			
		}
		
		// The adapter is attached only after every matching item has been added.
		listview.setAdapter(adapter);
		
		System.gc();
		
	}
	
	
	public void Start(TLWord inWord[],int inAssTime){
		_mWord=inWord;
		
		View v=_mEngine.SetContentView(R.layout.testgrade);
	
		TextView text=(TextView)v.findViewById(R.id.textView1);
		text.setText("成績單");
		text.setTextSize(_mEngine.GetTextSize(20.0f));
		text.setTextColor(Color.WHITE);
		
		Button buttonexit=(Button)v.findViewById(R.id.topbar_exit);
		if(buttonexit!=null){
			buttonexit.setTextSize(_mEngine.GetTextSize(14.0f));
			buttonexit.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					RProcExit();
				}
			});
		}
		
		Button buttonSpeak=(Button)v.findViewById(R.id.topbar_speak);
		if(buttonSpeak!=null){
			buttonSpeak.setTextSize(_mEngine.GetTextSize(14.0f));
			buttonSpeak.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					_mEngine.SpeakSetting();
				}
			});
		}
	
		
		text=(TextView)v.findViewById(R.id.textView2);
		int ti;
		// Each question is worth 100 divided by the question count; for example, 40 questions give
		// 2.5 points each.
		float pointEach=100.0f/_mWord.length;
		float point=0;
		int OkCount=0;
		int ErrorCount=0;
		int QmarkCount=0;
		for(ti=0;ti<_mWord.length;ti++){
			TLWord word=_mWord[ti];
			if(word.IsOk()){
				point+=pointEach;
				OkCount++;
			}
			if(word.IsOk()==false){
				// Errors count only answered words that are not OK; unanswered words are counted
				// separately below.
				if(-1!=word._mTestAss){
					ErrorCount++;
				}
			}
			if(-1==word._mTestAss){
				QmarkCount++;
			}
		}
		
		// Answered count; for example, 40 questions with 3 unanswered give 37.
		_mAssCount=_mWord.length-QmarkCount;
		
		String msg="總分："+point+"  正確："+OkCount+"  錯誤："+ErrorCount+"  未作答："+QmarkCount;
		
		
		boolean isUnpass=false;
		// Up to 30 questions the pass mark is 60, above 30 it is 85.
		if((_mWord.length<=30)&&(point<60))isUnpass=true;
		// Example: at 2.5 points each, 40 questions need 34 correct (85.0) to pass, and at 5
		// points each, 20 questions need 12 correct (60.0).
		if((_mWord.length>30)&&(point<85))isUnpass=true;
		String msg2="";
		if(isUnpass){
			msg+="不及格";
			msg2="您的分數"+point+"未達標準";
			msg2+="\r\n";
			msg2+="請多加努力";
		}
		else{
			msg+="及格";
			msg2="恭喜，您的筆試通過囉";
		}
		text.setText(msg);
		
		
		AlertDialog.Builder msgbox=new AlertDialog.Builder(_mEngine.GetActivity());
		msgbox.setTitle("測驗結果");
		msgbox.setMessage(msg2);
		msgbox.setPositiveButton("瞭解(OK)", null);
		msgbox.show();
		
		
		
		
		
		Spinner spinner=(Spinner)v.findViewById(R.id.spinner1);
		String item[] ={"全部題目","已作答","未作答","正確","錯誤","已作答錯誤"};
		_mEngine.InitSpinner(spinner, 0, item);
		spinner.setSelection(_mMode);
		
		// The list is filled only from this listener, never directly in Start.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener()  
        {  
        	@Override  
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id)  
            {  
        		_mMode=position;
        		mMode();	
        	}  
        	@Override  
            public void onNothingSelected(AdapterView<?> parent)  
            {  
            }  
        });
		
		
		
		ListView dlglist=(ListView)v.findViewById(R.id.listView1);
		_mDlgList=dlglist;
		TLDColor.SetBackColor(_mDlgList);
		dlglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		
				_mEngine.SpeakList(_mDlgList,position);
			}
		});
		
		
	}
	
	
			

};
