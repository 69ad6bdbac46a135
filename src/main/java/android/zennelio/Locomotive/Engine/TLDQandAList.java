/*
 * Shows a question-and-answer browser built from UTF-16 text files loaded through the engine.
 * Start installs the layout, wires the exit and select buttons and opens the topic menu. Picking a
 * topic calls mStartList, which fills the root layout with one row per entry; tapping a row calls
 * mOnTitleCheck to show that entry's text in a dialog. The topic list is cached in _mTitle after
 * its first load. _mDir carries the chosen topic's directory from mStartList to mOnTitleCheck, so
 * a row's text can only be found after its topic has been listed.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

/**
 * 問與答
 */
class TLDQandAList implements JMMProc.RProcCallback {
	/**
	 * Topic lines from EXPMENU.txt, loaded on the first menu display and reused afterwards; null
	 * means not loaded yet.
	 */
	private JMMStringArray _mTitle = null;
	/**
	 * Directory of the topic last opened by mStartList; mOnTitleCheck resolves entry file names
	 * against it.
	 */
	private String _mDir = null;
	private final TLEngine _mEngine;
	public TLDQandAList(TLEngine inEngine) {
		_mEngine = inEngine;
	}

	@Override
	public void finalize() {
		
	}
	
	@Override
	public boolean RProcInit() {
		return true;
	}

	@Override
	public boolean RProcRun() {
		return true;
	}

	@Override
	public boolean RProcEnd() {
		return true;
	}

	@Override
	public boolean RProcExit() {
		// Both the exit button and this callback leave the screen by passing code 0 to the
		// engine's TLDTestMenu_OnClick.
		_mEngine.TLDTestMenu_OnClick(0);
		return true;
	}

	@Override
	public boolean RProcReStart() {
		return true;
	}

	private void mShowMenu() {
		Activity ac = _mEngine.GetActivity();
		// The check is on null, not on the count, so a list that is empty after RemoveEmpty stays
		// cached and the file is not read again.
		if( _mTitle == null ) {
			_mTitle = _mEngine.LoadUTF16CSV("EXPMENU.txt");
			_mTitle.RemoveEmpty();
		}
		if( _mTitle.GetCount() > 0 ) {
			int n = _mTitle.GetCount();
			String [] item = new String [n];
			// Each entry keeps the index of its source line, so the dialog's which value maps
			// straight back to _mTitle. A null line, or one lacking either part, becomes a blank
			// entry that can still be selected.
			for(int i=0;i<n;i++) {
				String str = _mTitle.GetAt(i);
				item[i] = "";
				if( str != null ) {
					String s0 = JMM.strchr16(str, 1, '\t');
					String s1 = JMM.strchr16(str, 2, '\t');
					if( s0 != null && s1 != null ) {
						// The label stacks, on two lines, the parts JMM.strchr16 returns for index
						// 1 and index 2 with the tab delimiter.
						item[i] = String.format("%s\r\n%s", s0, s1);
					}
				}
			}
			DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The whole line is passed on so mStartList can take both the directory and
					// the heading from it.
					mStartList( _mTitle.GetAt(which) );
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(ac);
			builder.setTitle("項目：");
			builder.setNegativeButton("取消", null);
			builder.setItems(item, ListClick);
			builder.show();
		}
		else {
			_mEngine.ShowToast("沒有任何項目");
		}
	}
	
	private void mStartList(String inStr) {
		Activity ac = _mEngine.GetActivity();
		LayoutInflater endInflater = LayoutInflater.from(ac);
        LinearLayout rootView = (LinearLayout)ac.findViewById(R.id.qandalist_root);
        
        // The index-0 part is used as the topic directory, and its a0000.txt lists the entries
        // shown below.
        String dir = JMM.strchr16(inStr, 0, '\t');
        _mDir = dir;
        JMMStringArray csv = _mEngine.LoadUTF16CSV( String.format("%s/a0000.txt", dir) );
        csv.RemoveEmpty();
        
        TextView tv = (TextView)ac.findViewById(R.id.qandalist_title);
        tv.setText( JMM.strchr16(inStr, 1, '\t') );
        tv.setTextSize( _mEngine.GetTextSize(20) );
        
        // Clearing first makes a new topic replace the previous rows instead of appending to them.
        rootView.removeAllViews();
        int n = csv.GetCount();
        for(int i=0;i<n;i++) {
        	String str = csv.GetAt(i);
	        View view = endInflater.inflate(R.layout.qa_and_dalist_item, null);
	        TextView tv1 = (TextView)view.findViewById(R.id.qa_and_dalist_item_text);
	        tv1.setTextColor(Color.WHITE);
	        tv1.setText( JMM.strchr16(str, 1, '\t') );
	        tv1.setTextSize( _mEngine.GetTextSize(24) );
	        // The full entry line is stored as the row's tag, which _mTitleListen reads back on
	        // tap.
	        view.setTag(str);
	        view.setOnClickListener(_mTitleListen);
	        rootView.addView( view );
        }
	}

	private final View.OnClickListener _mTitleListen = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mOnTitleCheck( v.getTag().toString() );
		}
	};
	
	private void mOnTitleCheck(String inData) {
		Activity ac = _mEngine.GetActivity();
		LayoutInflater beginInflater = LayoutInflater.from(ac);
		View beginsetup = beginInflater.inflate(R.layout.icontemview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setView(beginsetup);
		builder.setNegativeButton("確定", null);
		
		String str = JMM.strchr16(inData, 0, '\t');
		// The path joins _mDir with the entry's index-0 part, e.g. directory q1 and part b.txt
		// give q1/b.txt.
		String text = _mEngine.LoadUTF16String( _mDir + '/' + str );
		TextView tv = (TextView)beginsetup.findViewById(R.id.worditem_TextView_title);
		if( tv != null ) {
			tv.setTextColor(Color.WHITE);
			tv.setTextSize( _mEngine.GetTextSize(24) );
			tv.setText(text + "\r\n");
		}
		
		Button button = (Button)beginsetup.findViewById(R.id.button_speak);
		if( button != null ) {
			// The dialog layout carries a speak button that is hidden here, so the only button
			// left is the dismissing 確定.
			button.setVisibility(View.GONE);
		}
		
		builder.show();
	}

	public void Start() {
		_mEngine.SpeakStop();
		View ac = _mEngine.SetContentView(R.layout.qa_and_dalist);
		
		TextView tv = (TextView)ac.findViewById(R.id.qandalist_title);
		tv.setText("項目");
		tv.setTextSize( _mEngine.GetTextSize(20) );
		
		Button bn = (Button)ac.findViewById(R.id.topbar_exit);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(14) );
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					RProcExit();
				}
			});
		}
		
		bn = (Button)ac.findViewById(R.id.qandalist_sel);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(14) );
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mShowMenu();
				}
			});
		}
		
		// The menu opens at once so a topic is chosen before the list is filled; the select button
		// reopens it later.
		mShowMenu();
	}
	
	@SuppressWarnings("unused")
	private void mOldStart() {
		_mEngine.SpeakStop();
		View ac = _mEngine.SetContentView(R.layout.qa_and_dalist);

		TextView tv = (TextView)ac.findViewById(R.id.qandalist_title);
		tv.setText("問與答");
		tv.setTextSize( _mEngine.GetTextSize(20) );
		
		Button bn = (Button)ac.findViewById(R.id.topbar_exit);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(20) );
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					RProcExit();
				}
			});
		}
		
		LinearLayout listlayout = (LinearLayout)ac.findViewById(R.id.qandalist_root);
		String [] title = _mEngine.GetDatabase().GetQA();
		if( title == null ) {
			String [] dat = { "沒有任何資料" };
			title = dat;
		}
		
		int n = title.length;
		for(int i=0;i<n;i++) {
			TextView tv1 = new TextView(ac.getContext());
	        tv1.setTextColor(Color.WHITE);
	        tv1.setTextSize( _mEngine.GetTextSize(20) );
	        tv1.setText(String.format("\r\n\r\n%s\r\n\r\n", title[i])); 
	        listlayout.addView(tv1);
	        
			View vw = new View(ac.getContext());  
	        vw.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2));  
	        vw.setBackgroundColor(Color.WHITE);  
	        listlayout.addView(vw);
		}
	}
}
