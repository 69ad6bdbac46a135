/*
 * Builds a scrolling list with one quiz row per TLWord, all created at construction and added
 * under the inflated list root, which is itself added to the given container. Each MTITLE row
 * shows the numbered word, an optional second title, an optional image, up to three choices, a
 * note checkbox and a speak button. Tapping a choice only stores the answer and recolors the
 * choices. A blank spacer row follows the last word. Show(id) hands a row to its parent's
 * requestChildFocus so that the row can be brought into view.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.apis.JMM;

import ttm.totomi.Locomotive.RC.R;

public class TLDTestRun2016List {
	private static final int _mUISize = 14;
	private final LinearLayout _mDlgRoot;
	private final ScrollView _mScroll;
	private final TLEngine _mEngine;
	private final TLWord[] _mWordDB;
	private final TLHistoryBuffer _mDBNote;
	/**
	 * Holds one entry per word plus one for the trailing spacer, so its length is the word count +
	 * 1.
	 */
	private final MTITLE[] _mTitle;
	/**
	 * Read once from the engine and used for the images of every row.
	 */
	private final float _mImageSize;
	/**
	 * Read once from the engine and used for the word, second title and choice text of every row.
	 */
	private final float _mTextSize;
	
	public TLDTestRun2016List(final LinearLayout inRootList, final TLEngine inEngine, final Activity inActivity, 
			final TLWord[] inWordDB, final TLHistoryBuffer inDBNote){
		_mEngine = inEngine;
		_mWordDB = inWordDB;
		_mDBNote = inDBNote;
		_mTitle = new MTITLE[inWordDB.length+1];
		_mImageSize = _mEngine.GetListImageSize();
		_mTextSize = _mEngine.GetListTextSize();
		
		{
			final Activity activity = _mEngine.GetActivity();
			// The list layout is inflated from the engine's activity, while rows use the activity
			// passed in.
			View beginView = LayoutInflater.from(activity).inflate(R.layout.testrun2016list, null);
			_mDlgRoot = (LinearLayout)beginView.findViewById(R.id.testrun_2016_list_root);
			_mScroll = (ScrollView)beginView.findViewById(R.id.testrun_2016_list_scroll);
			
			int i;
			for(i=0; i<inWordDB.length; i++){				
				// Row ids are zero-based; mInitTitle shows them as id + 1.
				_mTitle[i] = new MTITLE(i, inActivity, _mDlgRoot, inWordDB[i]);
			}
			// trailing spacer row without a word
			_mTitle[i] = new MTITLE(0, inActivity, _mDlgRoot, null);
			
			TLDColor.SetBackColor(_mDlgRoot);
			inRootList.addView(beginView);
		}
	}
	
	/**
	 * Accepts any index up to the spacer; with 3 words, ids 0 to 3 are valid and 3 targets the
	 * spacer row.
	 */
	public void Show(int inId){
		if((inId>=0) && (inId<_mTitle.length)){
			_mTitle[inId].Show();
		}
	}
	
	private class MTITLE{
		private final TLWord _mWord;
		private final LinearLayout _mLayout;
		private final int _mId;
		
		//this item is index id
		public MTITLE(final int inIndex, final Activity inActivity, final LinearLayout inDlgRoot, final TLWord inWord){
			// The id is used only for the number shown in front of the word.
			_mId=inIndex;
			_mWord=inWord;
			
			// A row with a word inflates the item layout; mInitView must run before mInitTitle
			// because it hides the third choice, which mInitTitle may show again.
			if(inWord != null){				
				_mLayout=(LinearLayout)LayoutInflater.from(inActivity).inflate(R.layout.testrun2016listitem, null);
				mInitView();
				mInitTitle();
				inDlgRoot.addView(_mLayout);
			}else{
				// The spacer is a blank layout 1 pixel wide and 300 pixels high; _mWord stays
				// null, so none of the word setup runs for it.
				LinearLayout view = new LinearLayout(inActivity);
				_mLayout = view;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, 300);
				TLDColor.SetBackColor(view);
				inDlgRoot.addView(view, lp);
			}
		}
		
		private void mInitView(){
			final LinearLayout layout = _mLayout;
			
			{//ID
				// The id text view is always hidden, because the number is already placed in the
				// word text.
				final TextView id = (TextView) layout.findViewById(R.id.testrun_text_id);
				id.setVisibility(View.GONE);
			}
			
			{//word
				TextView textView = (TextView) layout.findViewById(R.id.testrun_text_word);
				textView.setTextSize(_mTextSize);
				TLDColor.SetTextColor(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest();
					}
				});
			}
			
			{//wordB
				TextView textView = (TextView) layout.findViewById(R.id.testrun_text_wordB);
				textView.setTextSize(_mTextSize);
				TLDColor.SetTextColor(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest();
					}
				});
			}
			
			{//icon
				ImageView view = (ImageView) layout.findViewById(R.id.icon1);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest();
					}
				});
			}
			
			{//radio
				RadioButton b = (RadioButton) layout.findViewById(R.id.radio0);
				TLDColor.SetTextColor(b);
				b.setTextSize(_mTextSize);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Choosing here does not notify anyone or advance; only the stored answer
						// and the colors change.
						_mWord._mTestAss = 0;
						mRadioButton();
					}
				});
			}
			
			{//radio
				RadioButton b = (RadioButton) layout.findViewById(R.id.radio1);
				TLDColor.SetTextColor(b);
				b.setTextSize(_mTextSize);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_mWord._mTestAss = 1;
						mRadioButton();
					}
				});
			}
			
			{//radio
				RadioButton b = (RadioButton) layout.findViewById(R.id.radio2);
				TLDColor.SetTextColor(b);
				b.setVisibility(View.GONE);
				b.setText("");
				b.setTextSize(_mTextSize);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_mWord._mTestAss = 2;
						mRadioButton();
					}
				});
			}
			
			{//radio
				// The fourth button stays hidden; mRadioButton checks it when the stored answer is
				// -1.
				RadioButton b = (RadioButton) layout.findViewById(R.id.radio3);
				b.setVisibility(View.GONE);
			}
			
			{
				CheckBox notebox = (CheckBox) layout.findViewById(R.id.check_mynote);
				notebox.setChecked(_mDBNote.Is(_mWord._mDBIndex, _mWord.Index()));
				notebox.setTextSize(_mEngine.GetTextSize(20));
				notebox.setTag(_mWord);
			
				notebox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CheckBox check = (CheckBox) view;
						TLWord item = (TLWord) view.getTag();
						if(item != null){
							// The checkbox has already toggled when onClick runs, so checked adds
							// the note entry and unchecked deletes it.
							if(check.isChecked()){
								_mDBNote.Add(_mEngine.GetActivity(), item._mDBIndex, item.Index(), null);
							}else{
								_mDBNote.Delete(_mEngine.GetActivity(), item._mDBIndex, item.Index());
							}
						}
					}
				});
			}	
			
			{
				final Button button = (Button) layout.findViewById(R.id.testrun_button_speak);
				button.setTextSize(_mEngine.GetTextSize(_mUISize));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSpeakTest();
					}
				});
			}
		}//mInitView
		
		private void mSpeakTest(){
			// For the spacer row _mWord is null, so nothing is spoken.
			if(_mWord != null){
				_mEngine.SpeakText(_mWord.GetSpeakTestAndItem());
			}
		}
		
		/**
		 * Marks only the button whose index equals _mTestAss; -1 marks none and checks the hidden
		 * fourth button.
		 */
		private void mRadioButton(){
			View view = _mLayout;
			TLWord item = _mWord;
			final RadioButton[] bn = new RadioButton[4];
			final int ass = item._mTestAss;
			
			bn[0] = (RadioButton) view.findViewById(R.id.radio0);
			bn[1] = (RadioButton) view.findViewById(R.id.radio1);
			bn[2] = (RadioButton) view.findViewById(R.id.radio2);
			bn[3] = (RadioButton) view.findViewById(R.id.radio3);
			
			for(int i=0; i<bn.length; i++){
				RadioButton b = bn[i];
				if(b != null){
					TLDColor.SetTestItemColor(b, i==ass);
				}
				
			}
			
			if(-1 == ass){
				if(bn[3] != null)bn[3].setChecked(true);
			}
		}
		
		private void mInitTitle(){
			final View view = _mLayout;
			final TLWord item = _mWord;
			
			{//word
				TextView wordTextView = (TextView) view.findViewById(R.id.testrun_text_word);
				// Numbering starts at 1, preceded by a line break; for example id 0 with text
				// "cat" becomes "\r\n1.cat".
				wordTextView.setText("\r\n" + (_mId+1) + "." + item._mText);
			}
			{//wordB
				TextView WordB = (TextView) view.findViewById(R.id.testrun_text_wordB);
				String str = item._mTitleB;
				if(JMM.strIsEmpty(str)){
					WordB.setVisibility(View.GONE);
				}else{
					WordB.setVisibility(View.VISIBLE);
					WordB.setText(str);
				}
			}
			{
				ImageView photo = (ImageView) view.findViewById(R.id.icon1);
				// The image uses the list image size; when none loads, the view is cleared and
				// hidden.
				Bitmap bitmap = _mEngine.LoadImage(item, _mImageSize, item._mFFF);
				if(bitmap!=null){					
					TLConfig.SetImage(photo, bitmap, _mImageSize);
					photo.setVisibility(View.VISIBLE);
				}else{
					photo.setImageBitmap(null);
					photo.setVisibility(View.GONE);
				}
			}			
			{
				final RadioButton radio = (RadioButton)view.findViewById(R.id.radio0);
				radio.setText(item.GetItem(0));
			}
			{
				final RadioButton radio = (RadioButton)view.findViewById(R.id.radio1);
				radio.setText(item.GetItem(1));
			}
			{
				final RadioButton radio = (RadioButton)view.findViewById(R.id.radio2);
				// The third choice is shown only when GetItem(2) returns a value; otherwise it
				// stays hidden and empty.
				String str = item.GetItem(2);
				if(str!=null){
					radio.setText(str);
					radio.setVisibility(View.VISIBLE);
				}else{
					radio.setVisibility(View.GONE);
					radio.setText("");
				}
			}
			{
				mRadioButton();
			}
		}//mInitTitle
		
		/**
		 * Passes this row to its parent's requestChildFocus so the request can travel up to the
		 * scroll view and bring the row into view; for the spacer row this targets the blank area
		 * after the last word.
		 */
		public void Show(){
			_mLayout.getParent().requestChildFocus(_mLayout, _mLayout);
		}
	}//MTITLE
}
