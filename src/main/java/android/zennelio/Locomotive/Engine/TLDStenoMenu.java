/*
 * Builds the setup screen for a memorising ("steno") session, where the user picks a question
 * bank, a group, random or sequential order, an auto-advance delay, how answers are shown and
 * which question to start from. The constructor fills the int fields from the activity's private
 * preferences. Start records the last-read question id and calls mStart, which rebuilds the
 * layout, restores each control from its field and attaches listeners that write the user's choice
 * back into that field. The start button saves every field and passes the values to the engine's
 * TLDStenoMenu_OnStart. The font and colour dialogs call mStart again, so the fields carry the
 * choices across each rebuild.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;
import com.example.android.apis.JMMStringArray;

import ttm.totomi.Locomotive.RC.R;

/**
 * Of the RProcCallback methods, only RProcExit acts; the others just return true.
 */
class TLDStenoMenu
implements JMMProc.RProcCallback
{
	
	/**
	 * Prefix for every preference key, so for example _mDBId is stored under "TLDStenoMenu_mDBId".
	 */
	static final private String KEY = "TLDStenoMenu";
	final private TLEngine _mEngine;
	private int _mDBId = 0;	//當前題庫ID
	private int _mIndexRandom = 1;	//是否隨機速記題庫，預設為依序 0 = random
	/**
	 * Index into the seconds table {0, 3, 5, 10, 15, 20} used by the start button, where 0 means
	 * manual advance.
	 */
	private int _mTime = 0;	//換題時間選項索引
	private int _mAss = 0;	//答案顯示方式 0 = 立刻顯示
	/**
	 * Values 0, 1 and 2 match radio buttons v5_radio1 to v5_radio3; 1 starts from _mLastId and 2
	 * from _mStartId.
	 */
	private int _mStartSel = 0;	//選擇開始題目方式
	private int _mStartId = 1;	//自定開始題目編號
	/**
	 * Set only by Start; in this class it is used just for the second radio button's label.
	 */
	private int _mLastId = 1;
	/**
	 * Position in the group spinner; it is reset to 0 when the bank changes.
	 */
	private int _mGroup = 0;
	
	/**
	 * mLoad reads preferences through the engine's activity, so that activity must exist when the
	 * menu is constructed.
	 */
	public TLDStenoMenu( TLEngine inEngine ){
		_mEngine = inEngine;
		mLoad();
	}
	
	@Override
	public void finalize(){
		
	}
	
	@Override
	public boolean RProcInit(){ return true; }
	@Override
	public boolean RProcRun(){ return true; }
	@Override
	public boolean RProcEnd(){ return true; }
	/**
	 * The top-bar exit button also routes through here, telling the engine to leave with code 0.
	 */
	@Override
	public boolean RProcExit(){
		_mEngine.TLDStenoMenu_OnClick( 0 );
		return true;
	}
	@Override
	public boolean RProcReStart(){ return true; }
	
	/**
	 * Speech is stopped before the screen is rebuilt.
	 */
	public void Start( int inLastTestId ){
		_mLastId = inLastTestId;
		_mEngine.SpeakStop();
		mStart();
	}
	
	private void mStart(){
		JMMStringArray bank = _mEngine.GetDatabase().GetDatabase( _mDBId );
		// A saved bank id with no bank behind it falls back to bank 0, so the later lookups in
		// mInitEditText and mInitGroupList use an existing bank.
		if( bank == null ){
			_mDBId = 0;
		}
		// Replacing the content view re-creates every control, which is why each block below
		// re-applies sizes, colours, selections and listeners on every call.
		View ac = _mEngine.SetContentView( R.layout.stenomenu );

		{
			View v = ac.findViewById( R.id.stenomenu_ScrollView );
			TLDColor.SetBackColor( v );
		}
		{
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_title );
			tv.setTextSize( _mEngine.GetTextSize( 20.0f ) );
		}
		if(true){//字體設定
			Button bn = (Button) ac.findViewById( R.id.topbar_font_option );
			// A missing button is skipped, not dereferenced.
			if( bn != null ){
				bn.setTextSize( _mEngine.GetTextSize( 14.0f ) );
				bn.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { mShowTextOption(); } } );
			}
		}
		{
			Spinner sp = (Spinner) ac.findViewById( R.id.stenomenu_spinner_title ) ;
			_mEngine.InitTitleItem( sp, 0 );
			// The selection is applied before the listener is attached, and the spinner's first
			// callback then reports that same position.
			sp.setSelection( _mDBId );
			sp.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
						// Choosing another bank resets the group to 0, then refreshes the
						// custom-range label and the group list for that bank. The first layout
						// pass reports the bank already chosen, which keeps the stored group.
						if( _mDBId != position ) _mGroup = 0;
						_mDBId = position;
						mInitEditText();
						mInitGroupList( _mDBId );
					}
					@Override public void onNothingSelected(AdapterView<?> parent) {}
				}
			);
		}
		if(true){//離開
			Button bn = (Button) ac.findViewById( R.id.topbar_exit );
			if( bn != null ){
				bn.setTextSize( _mEngine.GetTextSize( 14.0f ) );
				bn.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { RProcExit(); } } );
			}
		}
		{//語音
			Button bn = (Button) ac.findViewById( R.id.topbar_speak );
			if( bn != null ){
				bn.setTextSize( _mEngine.GetTextSize( 14.0f ) );
				bn.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { _mEngine.SpeakSetting(); } } );
			}
		}
		{//題庫選擇
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_db );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_textView_group );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{//速記模式
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_textView_mode );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{
			Spinner sp = (Spinner) ac.findViewById( R.id.stenomenu_spinner_mode ) ;
			String[] items = new String[]{ "隨機速記", "依序速記" };
			_mEngine.InitSpinner( sp, 0, items );
			sp.setSelection( _mIndexRandom );
			sp.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {_mIndexRandom = position;}
					@Override public void onNothingSelected(AdapterView<?> parent) {}
				}
			);
		}
		{//換題時間
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_textView_time );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{
			Spinner sp = (Spinner) ac.findViewById( R.id.stenomenu_spinner_time ) ;
			String[] items = new String[]{ "手動換題", "3秒", "5秒", "10秒", "15秒", "20秒" };
			_mEngine.InitSpinner( sp, 0, items );
			sp.setSelection( _mTime );
			sp.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) { _mTime = position; }
					@Override public void onNothingSelected(AdapterView<?> parent) {}
				}
			);
		}
		{
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_textView_select );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{
			Spinner sp = (Spinner) ac.findViewById( R.id.stenomenu_spinner_select ) ;
			String[] items = new String[]{ "立刻顯示", "手動顯示" };
			_mEngine.InitSpinner( sp, 0, items );
			sp.setSelection( _mAss );
			sp.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) { _mAss = position;
					}
					@Override public void onNothingSelected(AdapterView<?> parent) {}
				}
			);
		}
		{
			TextView tv = (TextView) ac.findViewById( R.id.stenomenu_textView_start );
			TLDColor.SetTextColor( tv );
			tv.setTextSize( _mEngine.GetTextSize( 16.0f ) );
		}
		{
			RadioButton rb = (RadioButton) ac.findViewById( R.id.v5_radio1 );
			TLDColor.SetTextColor( rb );
			rb.setTextSize( _mEngine.GetTextSize( 20.0f ) );
			// Each button is checked from _mStartSel, and every click goes through mOnRadioButton
			// so the checked states are set again from the field.
			rb.setChecked( _mStartSel == 0 );
			rb.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { _mStartSel = 0; mOnRadioButton(); } } );
		}
		{//最後閱讀題目
			RadioButton rb = (RadioButton) ac.findViewById( R.id.v5_radio2 );
			TLDColor.SetTextColor( rb );
			rb.setTextSize( _mEngine.GetTextSize( 20.0f ) );
			rb.setChecked( 1 == _mStartSel );
			rb.setText( String.format("最後閱讀題目 (第%d題)", _mLastId) );
			rb.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { _mStartSel = 1; mOnRadioButton(); } } );
		}
		{//開始題目
			RadioButton rb = (RadioButton) ac.findViewById( R.id.v5_radio3 );
			TLDColor.SetTextColor( rb );
			rb.setTextSize( _mEngine.GetTextSize( 20.0f ) );
			rb.setChecked( 2 == _mStartSel );
			// Labels the custom-start option with the current bank's question count; the bank
			// spinner's listener calls this again when the bank changes.
			mInitEditText();
			rb.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { _mStartSel = 2; mOnRadioButton(); } } );
		}
		{
			EditText rb = (EditText) ac.findViewById( R.id.edittest_0 );
			rb.setTextSize( _mEngine.GetTextSize( 20.0f ) );
			// The typed value is read back only in mSave, so an unsaved edit is replaced by
			// _mStartId whenever mStart rebuilds the screen.
			rb.setText( ""+_mStartId );
			rb.setOnFocusChangeListener( new View.OnFocusChangeListener() { @Override public void onFocusChange( View v, boolean hasFocus ) { if( !hasFocus ) mHideEditKey(); } } );
		}
		{
			Button tv = (Button) ac.findViewById( R.id.button_speak );
			tv.setTextSize( _mEngine.GetTextSize( 14.0f ) );
			tv.setOnClickListener( new View.OnClickListener() { @Override public void onClick(View view) { _mEngine.SpeakSetting(); } } );
		}
		{//開始速記按鈕
			Button tv = (Button) ac.findViewById( R.id.button1 );
			tv.setTextSize( _mEngine.GetTextSize( 20.0f ) );
			tv.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick( View view ) {
						// Maps the _mTime index to seconds, multiplied by 1000 below; for example
						// _mTime 3 gives 10 s, passed as 10000 ms. _mAss 0 is sent as true.
						int[] t = new int[]{ 0, 3, 5, 10, 15, 20 };
						mHideEditKey();
						// Saving before starting parses the start-id field into _mStartId, so the
						// value passed to the engine is the one typed.
						mSave();
						_mEngine.TLDStenoMenu_OnStart( _mDBId, _mIndexRandom, t[ _mTime ] * 1000, _mAss == 0, _mStartSel, _mStartId, _mGroup );
					}
				}
			);
		}
		// Built last because it looks up the group spinner through the activity, which only finds
		// views once the new layout is set.
		mInitGroupList( _mDBId );
	}
	
	/**
	 * A grouped bank lists the database's group names with the spinner enabled. Any other bank
	 * shows one disabled "不使用" item. An out-of-range _mGroup (for example 4 with three items) is
	 * shown as 0, and the field itself changes only through the listener.
	 */
	private void mInitGroupList( int inDBID ){
		Activity ac = _mEngine.GetActivity();
		Spinner sp = (Spinner) ac.findViewById( R.id.stenomenu_spinner_group );
		TLDatabase db = _mEngine.GetDatabase();
		TLTitle title = db.GetTitle( inDBID );
		final boolean isgroup = title._mIsGroup;
		String[] items = null;
		if( isgroup ){
			items = db.GetGroupStringArray();
			sp.setEnabled( true );
		}else{
			items = new String[]{ "不使用" };
			sp.setEnabled( false );
		}
		_mEngine.InitSpinner( sp, 0, items );
		if( _mGroup < items.length )
			sp.setSelection( _mGroup );
		else
			sp.setSelection( 0 );
		sp.setOnItemSelectedListener(
			new AdapterView.OnItemSelectedListener() {
				@Override public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {_mGroup = position;}
				@Override public void onNothingSelected(AdapterView<?> parent) {}
			}
		);
	}
	
	/**
	 * Hides the soft keyboard of the start-ID field; the field stays editable.
	 */
	private void mHideEditKey(){
		Activity ac = _mEngine.GetActivity();
		// No activity means no view to take focus from, so nothing is done.
		if( ac == null ) return;
		EditText rb = (EditText) ac.findViewById( R.id.edittest_0 );
		if( rb != null ){
			InputMethodManager imm = (InputMethodManager) ac.getSystemService( Context.INPUT_METHOD_SERVICE );
			imm.hideSoftInputFromWindow( rb.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
		}
	}
	
	/**
	 * Shows the valid range, for example "(1-50)" for a 50-question bank. It reads the bank at
	 * _mDBId, which mStart has already reset to 0 if that bank is missing.
	 */
	private void mInitEditText(){
		Activity ac = _mEngine.GetActivity();
		RadioButton rb = (RadioButton) ac.findViewById( R.id.v5_radio3 );
		TLDatabase db = _mEngine.GetDatabase();
		JMMStringArray bank = db.GetDatabase( _mDBId );
		rb.setText( String.format("自定開始題目 (1-%d)", bank.GetCount() ) );
	}
	
	/**
	 * Setting all three from one field leaves exactly one of them checked, whichever button was
	 * clicked.
	 */
	private void mOnRadioButton(){
		Activity ac = _mEngine.GetActivity();
		RadioButton rb = (RadioButton) ac.findViewById( R.id.v5_radio1 );
		rb.setChecked( _mStartSel == 0 );
		
		RadioButton rb1 = (RadioButton) ac.findViewById( R.id.v5_radio2 );
		rb1.setChecked( 1 == _mStartSel  );
		
		RadioButton rb2 = (RadioButton) ac.findViewById( R.id.v5_radio3 );
		rb2.setChecked( 2 == _mStartSel  );
	}
	
	/**
	 * Writes one int per field under KEY plus the field name. commit writes synchronously, so the
	 * values are stored before the engine starts the session.
	 */
	private void mSave(){
		SharedPreferences.Editor edit = _mEngine.GetActivity().getPreferences( Activity.MODE_PRIVATE ).edit();
		EditText rb = (EditText) _mEngine.GetActivity().findViewById( R.id.edittest_0 );
		// Parses the start-id text with JMM.atoi; the value is not limited here to the 1-to-count
		// range shown in the label.
		_mStartId = JMM.atoi( rb.getText().toString() );
		edit.putInt( KEY + "_mDBId", _mDBId );
		edit.putInt( KEY + "_mIndexRandom", _mIndexRandom );
		edit.putInt( KEY + "_mTime", _mTime );
		edit.putInt( KEY + "_mAss", _mAss );
		edit.putInt( KEY + "_mStartSel", _mStartSel );
		edit.putInt( KEY + "_mStartId", _mStartId );
		edit.putInt( KEY + "_mGroup", _mGroup );
		edit.commit();
	}
	
	/**
	 * Each read falls back to the field's current value, so a key that was never saved keeps its
	 * initialiser. The group read falls back to a literal 0, which equals its initialiser.
	 */
	private void mLoad(){
		SharedPreferences inSP = _mEngine.GetActivity().getPreferences( Activity.MODE_PRIVATE );
		_mDBId = inSP.getInt( KEY + "_mDBId", _mDBId );
		_mIndexRandom = inSP.getInt( KEY + "_mIndexRandom", _mIndexRandom );
		_mTime = inSP.getInt( KEY + "_mTime", _mTime );
		_mAss = inSP.getInt( KEY + "_mAss", _mAss );
		_mStartSel = inSP.getInt( KEY + "_mStartSel", _mStartSel );
		_mStartId = inSP.getInt( KEY + "_mStartId", _mStartId );
		_mGroup = inSP.getInt( KEY + "_mGroup", 0 );
	}
	
	/**
	 * Index 0 opens the font-size list; any other index opens the colour dialog.
	 */
	private void mShowTextOption(){
		String[] selstr = new String[]{ "字體大小設定", "背景主題設定" };
		final DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()	{
			@Override
			public void onClick( DialogInterface dialog, int which ) {
				if( which == 0 ){
					mShowTextSizeDialog();
				}else{
					mShowColorDialog();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder( _mEngine.GetActivity() );
		builder.setTitle( "請設定字體" );
		builder.setNegativeButton( "取消(Cancel)", null );
		builder.setItems( selstr, ListClick );
		builder.show();
	}
	
	private void mShowTextSizeDialog(){
		// The chosen index is handed to SetScreenTextSize, and mOnSetScreenSize then rebuilds the
		// screen.
		String[] selstr = TLConfig.FONT_SETUP_STRING;
		final DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()	{
			@Override public void onClick( DialogInterface dialog, int which ) {
				mOnSetScreenSize( which );
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder( _mEngine.GetActivity() );
		builder.setTitle( "請設定字體大小" );
		builder.setNegativeButton( "取消(Cancel)", null );
		builder.setItems( selstr, ListClick );
		builder.show();
	}
	
	/**
	 * Rebuilding lets every GetTextSize call pick up the new size. The fields keep the user's
	 * choices, but unsaved start-id text is lost.
	 */
	private void mOnSetScreenSize( int inSize ){
		_mEngine.SetScreenTextSize( inSize );
		mStart();
	}
	
	/**
	 * On OK the screen is rebuilt so that the SetBackColor and SetTextColor calls in mStart apply
	 * the new colours.
	 */
	private void mShowColorDialog(){
		new TLDColor( _mEngine.GetActivity(), _mEngine.GetListTextSize(),
			new TLDColor.TLDColorListen(){
				@Override public void TLDColorListen_OnOK() { mStart(); } 
			}
	 	);
	}
}
