/*
 * Supplies a pager with one quiz page per TLWord in the array. It builds each page on demand in
 * instantiateItem and removes it in destroyItem. A page shows the word, an optional second title,
 * an optional image, up to three answer choices, a note checkbox and a speak button. Tapping a
 * choice stores its index in the word's _mTestAss, recolors the choices and then calls the
 * listener so the owner can move on, while tapping the word, the image or the speak button speaks
 * through the engine. The note checkbox adds or deletes the word's entry in the shared
 * TLHistoryBuffer.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.android.apis.JMM;

import ttm.totomi.Locomotive.RC.R;

public class TLDTestRun2016Adapter extends PagerAdapter{
	private static final int _mUISize = 14;
	private final TLHistoryBuffer _mDBNote;
	private final TLWord[] _mWordDB;
	private final Activity _mActivity;
	private final TLEngine _mEngine;
	private final TLDTestRun2016AdapterListen _mListen;
	/**
	 * One shared params instance, with margins set in the constructor (left 10, top 5, right 30,
	 * bottom 5), applied to the word texts and the first three choice buttons of every page.
	 */
	private final LinearLayout.LayoutParams  _mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	
	/**
	 * Implemented by the owner and called after a choice is tapped, once the answer has been
	 * stored and the choices recolored.
	 */
	public interface TLDTestRun2016AdapterListen{
		void TLDTestRun2016AdapterListen_OnAutoNext();
	}
	
	public TLDTestRun2016Adapter(TLEngine inEngine, 
								   Activity inActivity,
								   TLWord[] inWordDB,
								   TLHistoryBuffer inDBNote,
								   TLDTestRun2016AdapterListen inListen){
		_mLayoutParams.setMargins(10, 5, 30, 5);
		_mListen = inListen;
		_mWordDB = inWordDB;
		_mDBNote = inDBNote;
		_mEngine = inEngine;
		_mActivity = inActivity;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// position indexes the word array directly, so it must be below getCount(); the page
		// itself is returned as the key object, which is why isViewFromObject can compare by
		// identity.
		MPage page = new MPage(_mWordDB[position]);
		container.addView(page, lp);
		return page;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the MPage returned by instantiateItem, so removing it detaches the
		// whole page.
		if(object != null){
			MPage page = (MPage)object;
			container.removeView(page);
		}
	}
	
	@Override
	public int getCount() {
		return _mWordDB.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * One quiz page for one word; the constructor first sets sizes, colors and listeners, then
	 * fills in the word's content, and finally colors the choices for any answer already stored.
	 */
	private class MPage extends FrameLayout{
		private final View _mDlgRoot;
		private final TLWord _mWord;
		
		public MPage(final TLWord inWord){
			super(_mActivity);
			_mWord = inWord;
			_mDlgRoot = LayoutInflater.from(_mActivity).inflate(R.layout.testrun2016item, null);
			this.addView(_mDlgRoot);
			TLDColor.SetBackColor(_mDlgRoot);
			
			{//word
				TextView textView = (TextView) _mDlgRoot.findViewById(R.id.testrun_text_word);
				textView.setTextSize(_mEngine.GetTestTextSize(24));
				TLDColor.SetTextColor(textView);
				textView.setLayoutParams(_mLayoutParams);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest(_mWord);
					}
				});
			}
			
			{//word B
				TextView textView = (TextView) _mDlgRoot.findViewById(R.id.testrun_text_wordB);
				textView.setTextSize(_mEngine.GetTestTextSize(24));
				TLDColor.SetTextColor(textView);
				textView.setLayoutParams(_mLayoutParams);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest(_mWord);
					}
				});
			}

			{//icon
				ImageView view = (ImageView) _mDlgRoot.findViewById(R.id.icon1);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mSpeakTest(_mWord);
					}
				});
				
			}
			
			{//radio
				RadioButton b = (RadioButton) _mDlgRoot.findViewById(R.id.radio0);
				TLDColor.SetTextColor(b);
				b.setTextSize(_mEngine.GetTestTextSize(20));
				b.setLayoutParams(_mLayoutParams);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The answer is written before recoloring and before notifying the
						// listener, so the listener sees the new choice already recorded.
						_mWord._mTestAss = 0;
						mRadioButton();
						mAutoNextTest();
					}
				});
			}
			
			{//radio
				RadioButton b = (RadioButton) _mDlgRoot.findViewById(R.id.radio1);
				TLDColor.SetTextColor(b);
				b.setTextSize(_mEngine.GetTestTextSize(20));
				b.setLayoutParams(_mLayoutParams);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_mWord._mTestAss = 1;
						mRadioButton();
						mAutoNextTest();
					}
				});
			}
			
			{//radio
				// The third choice starts hidden and empty; it is shown again further down only
				// when the word supplies a third item.
				RadioButton b = (RadioButton) _mDlgRoot.findViewById(R.id.radio2);
				TLDColor.SetTextColor(b);
				b.setVisibility(View.GONE);
				b.setText("");
				b.setTextSize(_mEngine.GetTestTextSize(20));
				b.setLayoutParams(_mLayoutParams);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						_mWord._mTestAss = 2;
						mRadioButton();
						mAutoNextTest();
					}
				});
			}
			
			{//radio
				// The fourth button is never shown; mRadioButton checks it when the stored answer
				// is -1, so a hidden button carries the checked state instead of a visible choice.
				RadioButton b = (RadioButton) _mDlgRoot.findViewById(R.id.radio3);
				b.setVisibility(View.GONE);
			}
			
			final TLWord item = _mWord;
			
			{
				TextView textView = (TextView) _mDlgRoot.findViewById(R.id.testrun_text_word);
				// A line break is appended after the word text.
				textView.setText(item._mText + "\r\n");
			}
			
			{//WordB
				TextView WordB = (TextView) _mDlgRoot.findViewById(R.id.testrun_text_wordB);
				String str = item._mTitleB;
				if(JMM.strIsEmpty(str)){
					WordB.setVisibility(View.GONE);
				}else{
					WordB.setVisibility(View.VISIBLE);
					WordB.setText(str);
				}
			}
			{
				ImageView photo = (ImageView) _mDlgRoot.findViewById(R.id.icon1);
				// The image is loaded at the engine's page image size; when none loads, the view
				// is cleared and hidden so it takes no space.
				Bitmap bitmap = _mEngine.LoadImage(item, _mEngine.GetImageSize(), item._mFFF);
				if(bitmap!=null){					
					TLConfig.SetImage(photo, bitmap, _mEngine.GetImageSize());
					photo.setVisibility(View.VISIBLE);
				}else{
					photo.setImageBitmap(null);
					photo.setVisibility(View.GONE);
				}
			}	
			
			{
				final RadioButton radio = (RadioButton) _mDlgRoot.findViewById(R.id.radio0);
				radio.setText(item.GetItem(0));
			}
			{
				final RadioButton radio = (RadioButton) _mDlgRoot.findViewById(R.id.radio1);
				radio.setText(item.GetItem(1));
			}
			{
				final RadioButton radio = (RadioButton) _mDlgRoot.findViewById(R.id.radio2);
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
				CheckBox notebox = (CheckBox) _mDlgRoot.findViewById(R.id.check_mynote);
				// The checkbox starts from whether the note buffer already holds this word, keyed
				// by _mDBIndex and Index().
				notebox.setChecked(_mDBNote.Is(_mWord._mDBIndex, _mWord.Index()));
				notebox.setTextSize(_mEngine.GetTextSize(20));
				notebox.setTag(_mWord);
			
				notebox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CheckBox check = (CheckBox) view;
						TLWord item = (TLWord) view.getTag();
						if(item != null){
							// By the time onClick runs the checkbox has already toggled, so
							// isChecked() gives the new state: checked adds the note entry,
							// unchecked deletes it.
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
				final Button button = (Button) _mDlgRoot.findViewById(R.id.testrun_button_speak);
				button.setTextSize(_mEngine.GetTextSize(_mUISize));
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSpeakTest(_mWord);
					}
				});
			}
			
			{
				mRadioButton();
			}
		}
		
		/**
		 * Recolors the four buttons so that only the one whose index equals _mTestAss is marked;
		 * for example _mTestAss 1 marks radio1 and leaves radio0, radio2 and radio3 unmarked,
		 * while -1 marks none and checks the hidden radio3.
		 */
		private void mRadioButton(){
			View view = _mDlgRoot;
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
	}//page
	
	/**
	 * Speaks the text returned by GetSpeakTestAndItem; a null word is ignored.
	 */
	private void mSpeakTest(final TLWord inWord){
		if(inWord != null){
			_mEngine.SpeakText(inWord.GetSpeakTestAndItem());
		}
	}
	
	private void mAutoNextTest(){
		_mListen.TLDTestRun2016AdapterListen_OnAutoNext();
	}
	
	/**
	 * Speaks the word at a page index and ignores ids out of range; with 5 words, an id of 5 or -1
	 * does nothing.
	 */
	public void SpeakWord(int inId){
		if((inId>=0) && (_mWordDB.length>inId)){
			mSpeakTest(_mWordDB[inId]);
		}
	}
}
