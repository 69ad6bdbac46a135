/*
 * Keeps the current color theme in static fields, loads and saves it with SharedPreferences, and
 * applies it to views through static setters. Constructing an instance opens a dialog that
 * previews the theme. Tapping any part of the preview opens a list of theme names, and picking one
 * sets the statics in mOnOK, saves them and repaints the preview. The OK button saves again and
 * calls the optional listener; Cancel only closes the dialog, but picks from the list are already
 * stored. Load has to run before the setters for saved colors to apply; otherwise every static
 * starts from index 0 of its table.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import ttm.totomi.Locomotive.RC.R;

public class TLDColor {
	//==============================================================================================
	private static final String KEY = "TLDColor";
	//==============================================================================================
	public static interface TLDColorListen{
		public void TLDColorListen_OnOK();
	}
	public static final String THIS_TITLE="背景主題設定";
	//==============================================================================================
	private static final int[] COLOR={Color.BLACK,Color.WHITE,0xFFC0C0C0,0xFFFAF9DE,0xFFFFF2E2,0xFFFDE6E0
		,0xFFE3EDCD,0xFFDCE2F1,0xFFF1E1FF,0xFFEAEAEF,0xFF003E3E,0xFF28004D,0xFF006000,0xFF613030,0xFFC0C0C0,0xFFD0FFD0,Color.WHITE};
	private static final int[] BACK=COLOR;
	/**
	 * Each text table has two entries: index 0 goes with the first list row and index 1 with every
	 * other row, as mOnOK picks them.
	 */
	private static final int[] TITLE={Color.WHITE,Color.BLACK};
	private static final int[] HELP={0xFFC0C0C0,0xFF6C6C6C};
	private static final int[] YES={0xFFD0FFD0,0xFF007500};
	private static final int[] NO={0xFFFFD0D0,0xFF820041};
	private static final int[] TEST_ASS={Color.WHITE,Color.BLACK};
	private static final int[] TEST_NO={0xFFD0D0D0,0xFF6C6C6C};
	//==============================================================================================
	private static int _mBack=BACK[0];
	private static int _mTitle=TITLE[0];
	private static int _mHelp=HELP[0];
	private static int _mYes=YES[0];
	private static int _mNo=NO[0];
	private static int _mTestItemAss=TEST_ASS[0];
	private static int _mTestItemNo=TEST_NO[0];
	//==============================================================================================
	private final TLDColorListen _mListen;
	private final Activity _mActivity;
	private final LinearLayout _mRootView;
	private final float _mTextSize;
	//==============================================================================================
	private final View.OnClickListener _mCheckListen=new View.OnClickListener() {
		public void onClick(View v) {
			mShowSetColor();
		};
	};
	//==============================================================================================
	public static void Load(Activity inActivity){
		// Every key falls back to the current value, so missing keys keep the defaults or earlier
		// picks.
		final SharedPreferences sp=inActivity.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
		_mBack=sp.getInt("_mBack",_mBack);
		_mTitle=sp.getInt("_mTitle",_mTitle);
		_mHelp=sp.getInt("_mHelp", _mHelp);
		_mYes=sp.getInt("_mYes", _mYes);
		_mNo=sp.getInt("_mNo", _mNo);
		_mTestItemAss=sp.getInt("_mTestItemAss", _mTestItemAss);
		_mTestItemNo=sp.getInt("_mTestItemNo", _mTestItemNo);
	}
	public static void Save(Activity inActivity){
		SharedPreferences.Editor edit=inActivity.getSharedPreferences(KEY,Activity.MODE_PRIVATE).edit();
		edit.putInt("_mBack",_mBack);
		edit.putInt("_mTitle",_mTitle);
		edit.putInt("_mHelp", _mHelp);
		edit.putInt("_mYes", _mYes);
		edit.putInt("_mNo", _mNo);
		edit.putInt("_mTestItemAss",_mTestItemAss);
		edit.putInt("_mTestItemNo", _mTestItemNo);
		// commit writes synchronously on the calling thread.
		edit.commit();
	}
	public static void SetBackColor(View inView){
		if(inView != null) inView.setBackgroundColor(_mBack);
	}
	public static void SetAssColor(TextView inView,boolean inYes){
		if(inView != null){
			if(inYes) inView.setTextColor(_mYes);
			else      inView.setTextColor(_mNo);
		}
	}
	public static void SetTextColor(TextView inView){
		if(inView != null) inView.setTextColor(_mTitle);
	}
	public static void SetHelpColor(TextView inView){
		if(inView != null) inView.setTextColor(_mHelp);
	}
	/**
	 * Besides the text color, this sets the checked state and gives the answer a translucent white
	 * background (alpha 0x40); other items get a transparent one.
	 */
	public static void SetTestItemColor(RadioButton inView,boolean inIsAss){
		RadioButton rb=inView;
		if(rb != null){
			if(inIsAss){
				rb.setChecked(true);
				rb.setTextColor(_mTestItemAss);
				rb.setBackgroundColor(0x40FFFFFF);
			}else{
				rb.setChecked(false);
				rb.setTextColor(_mTestItemNo);
				rb.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	/**
	 * Opens the dialog without a listener, so OK only saves.
	 */
	public static void Show(TLEngine inEngine){
		new TLDColor(inEngine.GetActivity(),inEngine.GetListTextSize(),null);
	}
	//==============================================================================================
	public TLDColor(Activity inActivity,float inTextSize,TLDColorListen inListen){
		_mListen=inListen;
		_mActivity=inActivity;
		_mTextSize=inTextSize;
		// The layout is inflated without a parent and then becomes the dialog's content.
		_mRootView=(LinearLayout) LayoutInflater.from(inActivity).inflate( R.layout.systemcolor, null);
		//==========================================================================================
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// Saves the current statics, which mOnOK has already saved after each pick, then
				// notifies the listener if there is one.
				TLDColor.Save(TLDColor.this._mActivity);
				if(_mListen != null) _mListen.TLDColorListen_OnOK();
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);		
		builder.setTitle("設定主題");
		builder.setNegativeButton("取消(Cancel)",null);
		builder.setPositiveButton("確定(Ok)", ListClick);
		builder.setView(_mRootView);		
		//====================================特殊繪圖========================================
		mInitDialog();
		//====================================================================================
		builder.show();
	}
	/**
	 * Repaints the preview with the current statics and sets each preview element's text size.
	 */
	private void mInitDialog(){
		SetBackColor(_mRootView);
		// The root and each child share one listener, so a tap anywhere in the preview opens the
		// color list.
		_mRootView.setOnClickListener(_mCheckListen);
		//====================================================================================
		Button bn=(Button) _mRootView.findViewById(R.id.color_setup);
		bn.setTextSize(_mTextSize);
		bn.setOnClickListener(_mCheckListen);
		//------------------------------------
		TextView tv=(TextView) _mRootView.findViewById(R.id.color_title);
		tv.setTextSize(_mTextSize);
		tv.setOnClickListener(_mCheckListen);
		TLDColor.SetTextColor(tv);
		//------------------------------------
		TextView tv1=(TextView) _mRootView.findViewById(R.id.color_help);
		tv1.setTextSize(_mTextSize);
		tv1.setOnClickListener(_mCheckListen);
		TLDColor.SetHelpColor(tv1);
		//------------------------------------
		TextView tv2=(TextView) _mRootView.findViewById(R.id.color_yes);
		tv2.setTextSize(_mTextSize);
		tv2.setOnClickListener(_mCheckListen);
		TLDColor.SetAssColor(tv2, true);
		//------------------------------------
		TextView tv3=(TextView) _mRootView.findViewById(R.id.color_no);
		tv3.setTextSize(_mTextSize);
		tv3.setOnClickListener(_mCheckListen);
		TLDColor.SetAssColor(tv3, false);
	}
	private void mShowSetColor(){
		// The row order must match BACK, since mOnOK uses the tapped row as the index into it.
		String[] selstr={"護眼黑 (預設)","全亮白","銀河白","杏仁黃","秋葉褐 ","胭脂紅","青草綠","海天藍","葛巾紫","極光灰"};
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				mOnOK(which);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);		
		builder.setTitle("請設定主題顏色");
		builder.setNegativeButton("取消(Cancel)",null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	/**
	 * The argument is the tapped row, 0 to 9; row 7, for example, gives background 0xFFDCE2F1 with
	 * TITLE[1] black text.
	 */
	private void mOnOK(int inSelect) {
		if(inSelect==0){
			_mBack=BACK[0];
			_mTitle=TITLE[0];
			_mHelp=HELP[0];
			_mYes=YES[0];
			_mNo=NO[0];
			_mTestItemAss=TEST_ASS[0];
			_mTestItemNo=TEST_NO[0];
		}else{
			// Any row except 0 takes its background from BACK and the second entry of every text
			// table.
			_mBack=BACK[inSelect];
			_mTitle=TITLE[1];
			_mHelp=HELP[1];
			_mYes=YES[1];
			_mNo=NO[1];
			_mTestItemAss=TEST_ASS[1];
			_mTestItemNo=TEST_NO[1];
		}
		
		// Repaints the open preview so the pick shows at once, then saves it.
		mInitDialog();
		TLDColor.Save(_mActivity);
		mInitDialog();

	}
}
