/*
 * Builds and runs the test-setup screen. The constructor restores five settings from the
 * activity's private preferences, and Start() inflates the layout and binds each widget to those
 * fields. The spinners write their fields immediately, but the two checkboxes are only read back
 * when the start button is pressed; mStartTest then saves everything and passes it to the engine.
 * The font and theme dialogs finish by calling Start() again so the whole screen is rebuilt with
 * the new settings. JMMProc drives the lifecycle callbacks, and of these only exit does any work.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

class TLDTestMenu implements JMMProc.RProcCallback {
	/**
	 * Prefix for every preference key, so the mode is stored under "TLDTestMenu_mMode" and so on.
	 */
	private static final String KEY = "TLDTestMenu";

	//從設定檔中恢復以下參數
	private int _mMode = 0;		//選擇到現在執行的測驗科目
	/**
	 * Holds the position chosen in spinner2, so 0 is the first entry and 1 the second.
	 */
	private int _mSort = 0;		//順序，0不動，1隨機動
	/**
	 * Holds the position chosen in spinner_show_mode, which lists its two entries in this same
	 * order.
	 */
	private int _mShow = 0;		//0(小螢幕切換式)，1(大螢幕顯示所有題目)
	/**
	 * Only updated from its checkbox in mStartTest, not while the user toggles it.
	 */
	private boolean _mIsMyLove = false;	//是否只作喜歡的
	private boolean _mIsLastTitle = false;//是否只作沒有對的或沒做的題目
	/*****************************************************/
	private final TLEngine _mEngine;
	
	/**
	 * _mEngine must be assigned before mLoad, because mLoad reaches the preferences through the
	 * engine's activity.
	 */
	public TLDTestMenu(TLEngine inEngine) {
		_mEngine = inEngine;
		mLoad();
	}
	@Override public void finalize(){};

	/**********************************************
	 * 由JMMProc()來管理生命週期 (start)
	 **********************************************/
	@Override public boolean RProcInit() {return true;}
	@Override public boolean RProcRun() {return true;} 
	@Override public boolean RProcEnd() {return true;}
	/**
	 * Also called by the top-bar exit button, so both paths report the value 0 to the engine.
	 */
	@Override public boolean RProcExit() {
		_mEngine.TLDTestMenu_OnClick(0);
		return true;
	}
	@Override public boolean RProcReStart() {return true;} 
	/**********************************************
	 * 由JMMProc()來管理生命週期 (end)
	 **********************************************/
	private void mLoad() {
		// Each stored value falls back to the field's current value, so on a first run with
		// nothing saved the fields keep their initial values.
		SharedPreferences inSP = _mEngine.GetActivity().getPreferences(Context.MODE_PRIVATE);
		_mMode = inSP.getInt(KEY+"_mMode", _mMode);
		_mSort = inSP.getInt(KEY+"_mSort", _mSort);
		_mShow = inSP.getInt(KEY+"_mShow", _mShow);
		_mIsMyLove = inSP.getBoolean(KEY+"_mIsMyLove", _mIsMyLove);
		_mIsLastTitle = inSP.getBoolean(KEY+"_mIsLastTitle", _mIsLastTitle);
	}
	/**
	 * Writes all five settings in one editor, so they are stored together.
	 */
	private void mSave() {
		SharedPreferences inSP = _mEngine.GetActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = inSP.edit();
		
		edit.putInt(KEY+"_mMode", _mMode);
		edit.putInt(KEY+"_mSort", _mSort);
		edit.putInt(KEY+"_mShow", _mShow);
		edit.putBoolean(KEY+"_mIsMyLove", _mIsMyLove);
		edit.putBoolean(KEY+"_mIsLastTitle", _mIsLastTitle);
		
		// commit writes synchronously, so the settings are stored before mStartTest hands control
		// to the engine.
		edit.commit();
	}	
    private void mMode() {
    	TextView tv = (TextView)_mEngine.GetActivity().findViewById(R.id.testmenu_help);
    	// The selected spinner position is used directly as the test index; a null result shows a
    	// not-found message instead of test text.
    	TLTest inTest = _mEngine.GetDatabase().GetTest(_mMode);
    	String help = null;
    	if(inTest != null) help = inTest._mText;
    	else help = "找不到測驗資料";
    	
    	//提示
    	help += " \r\n"+"提醒您！本線上情境模擬考照測驗試題數量為題庫小部分，僅供練習參考。";
    	help += " \r\n"+"測驗中如要離開，請按返迴鍵。";
    	// The view is looked up through the activity, so this only works while the testmenu layout
    	// set in Start is the current content.
    	tv.setText(help);
    }    
    /**
     * Each call replaces the content view and recreates every listener from the current field
     * values, which is why the font and theme paths simply call it again.
     */
    public void Start() {
    	_mEngine.SpeakStop();
    	
        View v;
        View tmp;

        // Views below are found in this freshly inflated layout; the top-bar buttons are
        // null-checked but the other views are assumed to exist in it.
        View view = _mEngine.SetContentView(R.layout.testmenu);
        
    	v = view.findViewById(R.id.testmenu_ScrollView);
    	TLDColor.SetBackColor(v);
        
		tmp = view.findViewById(R.id.topbar_exit);
		if(tmp != null) {		
			((Button)tmp).setTextSize(
					_mEngine.GetTextSize(14));
			((Button)tmp).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RProcExit();
					}
				}
			);
		}
		tmp = view.findViewById(R.id.topbar_speak);
        if(tmp != null) {
        	((Button)tmp).setTextSize(
        			_mEngine.GetTextSize(14));
        	((Button)tmp).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_mEngine.SpeakSetting();
				}
			}
            );
        }
        
		tmp = view.findViewById(R.id.topbar_font_option);
        if(tmp != null) {
        	((Button)tmp).setTextSize(
        			_mEngine.GetTextSize(14));
        	((Button)tmp).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mShowTextOption();
				}
			}
            );
        }
        
        TextView tv;
        tv = (TextView)view.findViewById(R.id.testmenu_title);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(_mEngine.GetTextSize(20));
        
        tv = (TextView)view.findViewById(R.id.testmenu_db);
        TLDColor.SetTextColor(tv);
        tv.setTextSize(_mEngine.GetTextSize(16));
        
        tv = (TextView)view.findViewById(R.id.testmenu_sort);
        TLDColor.SetTextColor(tv);
        tv.setTextSize(_mEngine.GetTextSize(16));
        
        tv = (TextView)view.findViewById(R.id.testmenu_help);
        TLDColor.SetTextColor(tv);
        tv.setTextSize(_mEngine.GetTextSize(16));
        
        tv = (TextView)view.findViewById(R.id.textView_show_mode);
        TLDColor.SetTextColor(tv);
        tv.setTextSize(_mEngine.GetTextSize(16));
        
        CheckBox ck;
        ck = (CheckBox)view.findViewById(R.id.check_autonext);
        TLDColor.SetTextColor(ck);
        // The auto-next flag lives in the engine, not in this class's preferences, so it is saved
        // or dropped by the engine.
        ck.setChecked(_mEngine.IsAutoNextTest());
        ck.setTextSize(_mEngine.GetTextSize(20));
        ck.setOnCheckedChangeListener(
                new CheckBox.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView,
                            boolean isChecked) {
                        _mEngine.SetAutoNextTest(isChecked);                            
                    }
                }
            );
        
        Button bn;
        bn = (Button)view.findViewById(R.id.button_speaksetting);
        bn.setTextSize(_mEngine.GetTextSize(20));
    	bn.setOnClickListener(
                new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        _mEngine.SpeakSetting();
                    }
                }
            );
        
        Spinner sp;
        sp = (Spinner)view.findViewById(R.id.spinner1);
        String []inList;
        inList = _mEngine.GetDatabase().GetTestItem(); 
        _mEngine.InitSpinner(sp, 0, inList);
        // The restored index must be valid for the engine's test list; when the spinner reports
        // this selection, the listener runs mMode and fills in the help text.
        sp.setSelection(_mMode);
        sp.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
                    	// Updates the help text immediately; the choice is persisted only when the
                    	// test is started.
                    	_mMode = position;
                    	mMode();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }
            );
        //顯示切換模式
        sp = (Spinner)view.findViewById(R.id.spinner_show_mode);
        inList = new String[] {"左右滑動換題，適合小螢幕", "直式列表顯示，適合大螢幕"}; 
        _mEngine.InitSpinner(sp, 0, inList);
        sp.setSelection(_mShow);
        sp.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
                    	// Only kept in the field; it reaches the preferences through mSave in
                    	// mStartTest.
                    	_mShow = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }
            );
        
        sp = (Spinner)view.findViewById(R.id.spinner2);
        inList = new String[] {"不更動", "隨機更動"}; 
        _mEngine.InitSpinner(sp, 0, inList);
        sp.setSelection(_mSort);
        sp.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
                    	// Like the display mode, this is stored only when the start button is
                    	// pressed.
                    	_mSort = position;
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                }
            );
        
        ck = (CheckBox)view.findViewById(R.id.textView_Select_MyLove);
        TLDColor.SetTextColor(ck);
        ck.setTextSize(_mEngine.GetTextSize(20));
        // This checkbox and the next have no listener; their state is collected in mStartTest.
        ck.setChecked(_mIsMyLove);
        
        ck = (CheckBox)view.findViewById(R.id.textView_Select_Last);        
        TLDColor.SetTextColor(ck);
        ck.setTextSize(_mEngine.GetTextSize(20));
        ck.setChecked(_mIsLastTitle);        
        
        bn = (Button)view.findViewById(R.id.button1);
        bn.setTextSize(_mEngine.GetTextSize(20));        
    	bn.setOnClickListener(
                new Button.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        mStartTest();
                    }
                }
            );
    }
    /**
     * Reads the checkboxes from the activity, so it relies on the layout from Start still being
     * shown.
     */
    private void mStartTest() {
		Activity inActivity;
		inActivity = _mEngine.GetActivity();
    	CheckBox ck;
        ck = (CheckBox)inActivity.findViewById(R.id.textView_Select_MyLove);
        _mIsMyLove = ck.isChecked();
        ck = (CheckBox)inActivity.findViewById(R.id.textView_Select_Last);
        _mIsLastTitle = ck.isChecked();
        
        //儲存測驗設定         
    	mSave();
    	
        // The argument order must match the engine method: mode, sort, show, favourites only,
        // unanswered or wrong only.
        _mEngine.TLDTestMenu_OnStart(_mMode, _mSort, _mShow, _mIsMyLove, _mIsLastTitle);
    }
    private void mShowTextOption() {
		String []selstr = {"字體大小設定", "背景主題設定"};
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the font-size entry; any other index, in practice 1, opens the theme
				// dialog.
				if(which == 0) 
					mShowTextSizeDialog();
				else 
					mShowColorDialog();
			}
		};

    	AlertDialog.Builder b = new AlertDialog.Builder(_mEngine.GetActivity());
    	b.setTitle("請設定字體");
    	// A null listener means Cancel only closes the dialog and nothing changes.
    	b.setNegativeButton("取消(Cancel)", null);
    	b.setItems(selstr, ListClick);
    	b.show();
    }
    private void mShowTextSizeDialog() {
		String [] selstr = TLConfig.FONT_SETUP_STRING;
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped index into FONT_SETUP_STRING is passed straight on as the size
				// setting.
				mOnSetScreenSize(which);
			}
		};

    	AlertDialog.Builder b = new AlertDialog.Builder(_mEngine.GetActivity());
    	b.setTitle("請設定字體大小");
    	b.setNegativeButton("取消(Cancel)", null);
    	b.setItems(selstr, ListClick);
    	b.show();    	
    }
    /**
     * Stores the new size in the engine, then rebuilds the screen so every text size is recomputed
     * through GetTextSize.
     */
    private void mOnSetScreenSize(int inSize) { 
    	_mEngine.SetScreenTextSize(inSize);
		
		//最後由設定值重新呼叫自己
		Start();
    }
    /**
     * The theme dialog takes the engine's list text size, and its OK callback rebuilds this screen
     * so the new colours are applied.
     */
    private void mShowColorDialog() {
		new TLDColor(_mEngine.GetActivity(),
				_mEngine.GetListTextSize(), new TLDColor.TLDColorListen() {
					@Override
					public void TLDColorListen_OnOK() {
						//最後由設定值重新呼叫自己
						Start();
					}
				}
			);
	}    
}
