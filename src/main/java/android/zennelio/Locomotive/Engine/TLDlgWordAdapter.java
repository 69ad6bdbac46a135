/*
 * Supplies the rows of a list view from an in-memory list of ViewItem entries, each holding a
 * word's text, optional bitmap, help, speech text and database position. Callers fill the list
 * with AddItem or AddItemCheckText, and getView then inflates or reuses a worditem row, clears it
 * through ViewTag.InitView and binds that item's fields and click listeners. Clicking the icon,
 * title, choices, answer or help opens a TLDlgQAView. The speak button speaks the item's speech
 * text. The QA button opens a TLDlgQASelect whose keyword callback is passed on to the adapter's
 * listener, and the checkbox adds the item to or deletes it from the shared TLHistoryBuffer.
 * getView also records the row in the item's _mDlgView, which GetItemView returns later.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.apis.JMM;

import java.util.ArrayList;

import ttm.totomi.Locomotive.RC.R;

public class TLDlgWordAdapter extends BaseAdapter {
	private final TLEngine _mEngine;
	public interface TLDlgWordAdapterListen {
		public void TLDlgWordAdapterListen_OnKeyword(TLWord inWord);
	}
	private final TLDlgWordAdapterListen _mListen;
	
	private final Activity _mActivity;

	private final TLHistoryBuffer _mDBNote;
	private final LayoutInflater _mInflater;

	private final ArrayList<ViewItem> _mList;
	private final float _mFontSize;
	
	private final float _mListImageSize;
	private final float _mImageSize;

	/** コンストラクタ */
	public TLDlgWordAdapter(TLEngine inEngine,Activity inActivity,TLHistoryBuffer inDBNote
			,float inFontSize, TLDlgWordAdapterListen inListen) {
		_mListen = inListen;
		_mEngine = inEngine;
		
		_mActivity = inActivity;
		_mDBNote = inDBNote;
		_mInflater = LayoutInflater.from(inActivity);
		_mList = new ArrayList <ViewItem>() ;
		_mFontSize = inFontSize;
		
		_mListImageSize = inEngine.GetListImageSize();
		// The base image size scaled by the engine's list image factor; for example, a factor of
		// 1.5 gives one and a half times TLConfig.IMAGE_SIZE.
		_mImageSize = TLConfig.IMAGE_SIZE * _mListImageSize;
	}
	public void finalize() {
		_mList.clear();
	}
	
	public int getCount() { return _mList.size(); }
	public Object getItem(int position) { return _mList.get(position); }
	public long getItemId(int position) { return position; }
	
	/**
	 * Wraps the adapter's own listener so a keyword picked in TLDlgQASelect reaches whoever
	 * created this adapter.
	 */
	private final TLDlgQASelect.TLDlgQASelectListen _mTLDlgQASelectListen = new TLDlgQASelect.TLDlgQASelectListen(){
		public void TLDlgQASelectListen_OnKeyword(TLWord inWord){
			_mListen.TLDlgWordAdapterListen_OnKeyword(inWord);
		}
	};
	private final View.OnClickListener _mOnItemQA = new View.OnClickListener(){
		public void onClick(View v){
			final ViewItem vi = (ViewItem)v.getTag();
			// The wrapper is passed only when the adapter has a listener; otherwise TLDlgQASelect
			// gets null instead of a wrapper that would call through a null reference.
			final TLDlgQASelect.TLDlgQASelectListen listen = (_mListen != null) ?  _mTLDlgQASelectListen :  null;
			if(vi != null){
				new TLDlgQASelect(_mEngine,vi,listen);
			}
		}
	};
	private final View.OnClickListener _mSpeakListen = new View.OnClickListener() {
		public void onClick(View v) {
			ViewItem vi = (ViewItem) v.getTag();
			
			// Speech is skipped entirely when the engine reports that it can't speak now.
			if(_mEngine.SpeakCheck()){
				_mEngine.SpeakText(vi._mSpeak);
			}
		}
	};
	private final View.OnClickListener _mCheckListen = new View.OnClickListener() {
		public void onClick(View v) {
			ViewItem vi = (ViewItem) v.getTag();
			boolean is = ((CheckBox)v).isChecked();
			// Items with a negative database id have no history list, so their clicks change
			// nothing; getView also hides the checkbox for them.
			if(vi._mDBId >= 0){
				// The click has already toggled the box, so isChecked gives the new state: checked
				// adds the index to that database's history and unchecked deletes it.
				if(is){
					_mDBNote.Add(_mActivity,vi._mDBId,vi._mIndex,null);
				}else{
					_mDBNote.Delete(_mActivity,vi._mDBId,vi._mIndex);
				}
			}
		}
	};
	private final View.OnClickListener _mItemImageClickListen = new View.OnClickListener() {
		public void onClick(View v) {
			ViewItem vi = (ViewItem)v.getTag();
			if(vi != null){
				new TLDlgQAView(_mEngine,"題目",vi._mText,vi._mHelp,vi._mSpeak,vi._mBmp);
			}
		}
	};
	/**
	 * Holds the row's child views, looked up once at inflate time and stored as the row's tag so a
	 * reused row skips findViewById; _mIndex keeps the position the row was first built for and
	 * isn't updated when the row is reused.
	 */
	class ViewTag {
		public final View _mRootView;
		
		public final ImageView _mIcon;
		public final Button _mEMail;
		public final Button _mSpeak;
		public final TextView _mTitle;
		
		public final TextView _mHelp;
		public final CheckBox _mCheck;
		public final TextView[] _mItem = new TextView[3];
		public final TextView _mTitleB;
		public final TextView _mAss;
		public final int _mIndex;

		public ViewTag(int inIndex,View inRootView,ImageView inIcon,TextView inTitle,TextView inHelp,CheckBox inCheck
				,Button inSpeak,Button inEMail
				,TextView inItem0, TextView inItem1, TextView inItem2,TextView inTitleB,TextView inAss) {
			_mIndex = inIndex;
			_mRootView = inRootView;
			_mIcon = inIcon;
			_mTitle = inTitle;
			_mHelp =inHelp;
			_mCheck = inCheck;
			_mSpeak = inSpeak;
			_mEMail = inEMail;
			_mItem[0] = inItem0;
			_mItem[1] = inItem1;
			_mItem[2] = inItem2;
			_mTitleB = inTitleB;
			_mAss = inAss;
			
			InitView();
		}
		
		/**
		 * Clears whatever the previous item showed. getView calls this on every reuse, so a
		 * recycled row doesn't keep another item's help text, icon, choices, second title or answer.
		 */
		public void InitView(){
			_mHelp.setText("");
			_mIcon.setImageBitmap(null);
			for(int i = 0;i < 3;i++){
				_mItem[i].setVisibility(View.GONE);
			}
			_mAss.setVisibility(View.GONE);
			_mTitleB.setVisibility(View.GONE);
			
			_mHelp.setVisibility(View.GONE);
			
			TLDColor.SetBackColor(_mRootView);
		}
	}
	public View getView(final int inPosition, View convertView, final ViewGroup parent) {
		// Positions outside the list yield null rather than throwing.
		if(inPosition < 0){ return null; }
		if(inPosition >= _mList.size()){ return null; }
		final ViewItem vi = _mList.get(inPosition);
		ViewTag vt;
		
		if(convertView == null){
			convertView = _mInflater.inflate(R.layout.worditem, null);
			
			CheckBox checkbox = (CheckBox)convertView.findViewById(R.id.check_mynote);
			Button speak = (Button)convertView.findViewById(R.id.button_speak);
			Button email = (Button)convertView.findViewById(R.id.button_email);
			
			vt = new ViewTag(inPosition,convertView
					,(ImageView)convertView.findViewById(R.id.worditem_ImageView_icon)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_title)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_help)
					,checkbox,speak,email
					,(TextView)convertView.findViewById(R.id.worditem_TextView_sel_0)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_sel_1)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_sel_2)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_title_b)
					,(TextView)convertView.findViewById(R.id.worditem_TextView_ass));

			convertView.setTag(vt);
		}else {
			vt = (ViewTag)convertView.getTag();
		}
		// Runs on new and reused rows alike, so every binding below starts from the hidden, empty
		// state.
		vt.InitView();
		
		Bitmap bmp;
		TextView bn;
		String title;
		// The switch has only a default branch, so every position is bound the same way.
		switch(inPosition){
		default:
			// The icon is shown and clickable only when the item has a bitmap; otherwise its tag
			// and listener are cleared so a recycled row can't open the previous item's dialog.
			if(vi._mBmp != null){
				bmp = vi._mBmp;
				TLConfig.SetImage(vt._mIcon,bmp, _mListImageSize);

				vt._mIcon.setOnClickListener(_mItemImageClickListen);
				vt._mIcon.setTag(vi);
				
				vt._mIcon.setVisibility(View.VISIBLE);
			}else{
				vt._mIcon.setTag(null);
				vt._mIcon.setOnClickListener(null);
				vt._mIcon.setImageBitmap(null);
				vt._mIcon.setVisibility(View.GONE);
			}
			
			// Any _mColor other than -1 draws the title in the answer colour (not highlighted); -1
			// uses the normal text colour.
			if(-1 != vi._mColor){
				TLDColor.SetAssColor(vt._mTitle, false);
			}else{
				TLDColor.SetTextColor(vt._mTitle);
			}
			vt._mTitle.setText("\r\n" + vi._mText);
			vt._mTitle.setTag(vi);
			vt._mTitle.setOnClickListener(_mItemImageClickListen);
			// The stored font size is applied only when it is 9 or more, so smaller values leave
			// the layout's size; the help row below applies it without this check.
			if(9 <= _mFontSize){
				vt._mTitle.setTextSize(_mFontSize);
			}

			TLWord word = vi._mWord;
			if(word != null){
				// The three choices appear only when the word's third item is non-null; the choice
				// whose index equals _mAssId is highlighted, so _mAssId 1 marks the second one.
				if(word.GetItem(2) != null){
					for(int i = 0;i < 3;i++){
						bn = vt._mItem[i];
						bn.setTag(vi);
						bn.setText(word.GetItem(i));
						TLDColor.SetAssColor(bn,(i == word._mAssId));
						bn.setVisibility(View.VISIBLE);
						
						bn.setOnClickListener(_mItemImageClickListen);
						if(9 <= _mFontSize){
							bn.setTextSize(_mFontSize);
						}
					}
					
					bn = vt._mTitleB;
					title = word._mTitleB;
					// A blank second title keeps its row hidden.
					if(JMM.strIsEmpty(title)){
						bn.setVisibility(View.GONE);
					}else{
						bn.setVisibility(View.VISIBLE);
						bn.setText(title);
						TLDColor.SetTextColor(bn);
						
						if(9 <= _mFontSize){
							bn.setTextSize(_mFontSize);
						}
					}

					bn = vt._mAss;
					bn.setTag(vi);
					bn.setText("\r\n" + "答案：" + word._mAss);
					TLDColor.SetTextColor(bn);
					bn.setVisibility(View.VISIBLE);
					
					bn.setOnClickListener(_mItemImageClickListen);
					if(9 <= _mFontSize){
						bn.setTextSize(_mFontSize);
					}
					
					// For words with choices, the title set above is replaced by id, dot and text;
					// id 12 with text "X" shows "12.X" after a line break.
					vt._mTitle.setText("\r\n" + word._mId + "." + word._mText);
				}
			}
			// A non-null help string, even an empty one, shows the help row.
			if(vi._mHelp == null){
				vt._mHelp.setVisibility(View.GONE);
			}else{
				vt._mHelp.setText("\r\n" + vi._mHelp + "\r\n");
				TLDColor.SetHelpColor(vt._mHelp);
				vt._mHelp.setVisibility(View.VISIBLE);
				
				vt._mHelp.setTextSize(_mFontSize);
				vt._mHelp.setTag(vi);
				vt._mHelp.setOnClickListener(_mItemImageClickListen);
			}
			
			final float uisize = _mEngine.GetTextSize(12);
			if(vi._mDBId >= 0){
				TLDColor.SetTextColor(vt._mCheck);
				vt._mCheck.setVisibility(View.VISIBLE);
				vt._mCheck.setTextSize(uisize);
				vt._mCheck.setTag(vi);
				vt._mCheck.setOnClickListener(_mCheckListen);
				
				// The checked state is read from the history on every bind so a recycled row shows
				// this item's state; setChecked doesn't fire the click listener, so this doesn't
				// write to the history.
				vt._mCheck.setChecked(_mDBNote.Is(vi._mDBId, vi._mIndex));
			}else{
				vt._mCheck.setVisibility(View.GONE);
			}

			vt._mSpeak.setTextSize(uisize);
			vt._mSpeak.setOnClickListener(_mSpeakListen);
			vt._mSpeak.setTag(vi);
			
			vt._mEMail.setTextSize(uisize);
			vt._mEMail.setOnClickListener(_mOnItemQA);
			vt._mEMail.setTag(vi);
			
			// Lets GetItemView hand back the row last bound to this item.
			vi._mDlgView = convertView;
			
			break;
		}
		return convertView;
	}
	/**
	 * Builds an item without adding it; pass it to AddItem(ViewItem) to show it.
	 */
	public ViewItem CreateViewItem(TLWord inWord,int inIndex,int inDBId,String inSrcText,String inText,Bitmap inBMP,int inColor,String inSpeak,String inHelp,String inLink,String inQAFile){
		return new ViewItem(inWord,inIndex,inDBId,inSrcText,inText,inBMP,inColor,inSpeak,inHelp,inLink,inQAFile);
	}
	/**
	 * Items are appended, so insertion order is display order.
	 */
	public void AddItem(TLWord inWord,int inIndex,int inDBId,String inSrcText,String inText,Bitmap inBMP,int inColor,String inSpeak,String inHelp,String inLink,String inQAFile){
		_mList.add(new ViewItem(inWord,inIndex,inDBId,inSrcText,inText,inBMP,inColor,inSpeak,inHelp,inLink,inQAFile));
		
	}
	public void AddItem(ViewItem inItem){
		_mList.add(inItem);
	}
	public class ViewItem
	{
		public View _mDlgView = null;
		public final TLWord _mWord;
		public final int _mIndex;
		public final int _mDBId;
		
		public ViewItem(TLWord inWord,int inIndex,int inDBId,String inSrcText,String inText,Bitmap inBMP,int inColor,String inSpeak,String inHelp,String inLink,String inQAFile){
			_mWord = inWord;
			_mIndex = inIndex;
			_mDBId = inDBId;
			_mText = inText;
			_mBmp = inBMP;
			_mColor = inColor;
			_mHelp = inHelp;
			_mSpeak = inSpeak;
			_mSrcText = inSrcText;
			_mLink = inLink;
			_mQAFile = inQAFile;
		}
		public void finalize() {
			
		}
		/**
		 * True when the keyword occurs anywhere in the item's display text.
		 */
		public boolean Find(final String inKeyword){
			if(_mText.indexOf(inKeyword) >= 0){
				return true;
			}
			return false;
		}

		public final String _mText,_mHelp,_mSpeak,_mSrcText,_mLink,_mQAFile;
		public final Bitmap _mBmp;
		public final int _mColor;
		
		/**
		 * Matches in either direction: "cat" against "concatenate" is true whichever of the two is
		 * the item's text.
		 */
		public boolean Check(final String inText){
			if(_mText.indexOf(inText) >= 0){
				return true;
			}else if(inText.indexOf(_mText) >= 0){
				return true;
			}
			return false;
		}
	}
	public void RemoveAll(){
		_mList.clear();
	}
	/**
	 * Unlike GetItemView, this and GetAtSpeak don't range-check and throw for a bad index.
	 */
	public ViewItem GetAt(final int inIndex){
		return _mList.get(inIndex);
	}
	public String GetAtSpeak(final int inIndex){
		return _mList.get(inIndex)._mSpeak;
	}
	
	/**
	 * The extra text becomes the speech text; help, link and QA file stay null, so these items
	 * have no help row.
	 */
	public void AddItemCheckText(TLWord inWord,int inIndex,int inDBId,final String inSrcText,final String inText,final Bitmap inBMP,final int inColor,final String inExtText){
		_mList.add(new ViewItem(inWord,inIndex,inDBId,inSrcText,inText, inBMP, inColor,inExtText,null,null,null));
	}
	public boolean Is(final int inIndex){
		return ((inIndex >= 0) && (inIndex < _mList.size()));
	}
	public View GetItemView(final int inIndex){
		if(!Is(inIndex)){ return null; }
		return _mList.get(inIndex)._mDlgView;
	}
}
