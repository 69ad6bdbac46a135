/*
 * Builds a choice dialog for one question item. Each row is an MITEM whose run code picks the
 * action on tap: a web search, an e-mail, a link, an icon or Q&A dialog, or a keyword sent to the
 * listener. The constructor picks the path. Without a bitmap, only the Q&A, Google and e-mail rows
 * are listed. With a bitmap, mInitItem first adds link, icon and lookup rows parsed from the
 * source text. mShowItem then adds the fixed rows and calls mShow, which inflates one view per
 * item with the MITEM as its tag. A static countdown shared by every dialog marks some closings to
 * show an interstitial ad.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMAndroidActivity;

import java.util.ArrayList;
import java.util.List;

import ttm.totomi.Locomotive.RC.R;

class TLDlgQASelect {
	/**
	 * Set by mShow and used by mKeyWord to close the dialog; null until the dialog has been shown.
	 */
	private AlertDialog _mDialog=null;
	private final TLDlgWordAdapter.ViewItem _mData;
	
	public interface TLDlgQASelectListen {
		public void TLDlgQASelectListen_OnKeyword(final TLWord inWord);
	}
	
	private class MITEM{
		public final String _mName;
		/**
		 * Run code read by mOnRunItem: 0 site search on the name, 1 Google, 2 e-mail, 3 link, 4
		 * icon dialog for _mObj, 5 Q&A dialog, 6 keyword to listener.
		 */
		public final int _mRun;
		public final Object _mObj;
		public final Bitmap _mBMP;
		
		public MITEM(final String inName,final int inRun,final Object inObj,final Bitmap inBMP){
			_mName=inName;
			_mRun=inRun;
			_mObj=inObj;
			_mBMP=inBMP;
		}
		
		/**
		 * Compares by reference, so the same MDATA object returned by two lookups gets only one
		 * row.
		 */
		public boolean Check(final TLDatabaseIconBuffer.MDATA inData){
			return _mObj==inData;
		}
	}
	
	private final static String GOOGLE_STR="Google\u641c\u5c0b\u7b54\u6848\r\n\u99ac\u4e0a\u80fd\u5f97\u5230\u6b63\u78ba\u7b54\u6848";
	private final static String E_MAIL_STR="E-Mail\u7d66\u6211\u5011\r\n\u6211\u5011\u6703\u76e1\u5feb\u7d66\u60a8\u8a73\u7d30\u7684\u7b54\u6848";
	
	private final TLEngine _mEngine;
	private final Activity _mActivity;
	private final TLDlgQASelectListen _mListen;
	private final List<MITEM> _mItem = new ArrayList<MITEM>();
	/**
	 * Static, so the count carries across dialogs. Starting at 0, request 1 drops it to -1, sets
	 * the flag and resets it to 3; requests 2 and 3 bring it to 2 and 1; request 4 reaches 0 and
	 * sets the flag again.
	 */
	private static int _mNoShowInterstitialAd = 0;
	/**
	 * Set by an e-mail request; read and cleared by mShowIAds when this dialog closes.
	 */
	private boolean _mIsShowInterstitialAd=false;
	
	public TLDlgQASelect(TLEngine inEngine,final TLDlgWordAdapter.ViewItem inData,TLDlgQASelectListen inListen){
		_mEngine=inEngine;
		_mData=inData;
		_mListen=inListen;
		_mActivity=inEngine.GetActivity();
		_mIsShowInterstitialAd=false;
		
		if(inData._mBmp==null){
			mStartQA();
		}
		else{
			mStartImage();
		}
	}
	
	public void mShow(){
		LayoutInflater endInflater = LayoutInflater.from(_mActivity);
		View beginView = endInflater.inflate(R.layout.qaselect, null);
		LinearLayout rootView=(LinearLayout)beginView.findViewById(R.id.qaselect_root);
		int n=_mItem.size();
		// Rows are added in list order, so the order of _mItem is the order on screen.
		for(int i=0;i<n;i++){
			View view=endInflater.inflate(R.layout.qaselect_item, null);

			MITEM mitem=_mItem.get(i);
			view.setOnClickListener(_mItemClick);
			view.setTag(mitem);
			
			TextView tv=(TextView)view.findViewById(R.id.qaselect_item_text);
			tv.setText("\r\n"+mitem._mName+"\r\n");
			tv.setTextSize(_mEngine.GetTextSize(20));
			tv.setTextColor(Color.WHITE);
			
			if(mitem._mBMP!=null){
				ImageView icon=(ImageView)view.findViewById(R.id.qaselect_item_icon);
				icon.setImageBitmap(mitem._mBMP);
			}
			rootView.addView(view);
		}
		
		// The negative button and a cancel both pass through mShowIAds, so the ad check runs
		// either way.
		DialogInterface.OnClickListener exitcheck=new DialogInterface.OnClickListener(){
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			mShowIAds();
    		}
	    };
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
    	builder.setTitle("\u984c\u76ee\uff1a\r\n"+_mData._mSrcText);
    	builder.setNegativeButton("\u7d50\u675f",exitcheck);
    	builder.setView(beginView);
    	builder.setOnCancelListener(new OnCancelListener(){
    		@Override
			public void onCancel(DialogInterface dialog) {
    			mShowIAds();
			}
		});
		// Keeps the shown dialog so mKeyWord can dismiss it later.
		_mDialog=builder.show();
	}

	/**
	 * Clears the flag after the check, so a second close of the same dialog shows no ad.
	 */
	private void mShowIAds(){
		if(_mIsShowInterstitialAd){
			_mEngine.ShowInterstitialAdMobView(0);
		}
		_mIsShowInterstitialAd=false;
	}
	
	private void mOnItemEMail(){
		final TLDlgWordAdapter.ViewItem vi=_mData;
		// the interstitial ad is shown on closing, at most every third e-mail request
		--_mNoShowInterstitialAd;
		if(_mNoShowInterstitialAd<=0){
			_mIsShowInterstitialAd=true;
			_mNoShowInterstitialAd=3;
		}
		
		// The ad countdown above runs even when there is no item to mail.
		if(vi!=null){
			String helpstr="";
			if(vi._mHelp!=null){
				helpstr=vi._mHelp;
			}
			final String mailtitles = 
				"\u4ee5\u4e0b\u984c\u76ee\u5167\u5bb9\u8acb\u4e0d\u8981\u4fee\u6539\r\n\r\n\r\n"
				+vi._mSpeak+"\r\n--\r\n"
			    +"TEXT="+vi._mText+"\r\n"
				+"DBID="+vi._mDBId+"\r\n"
				+"INDEX="+(vi._mIndex+1)+"\r\n"
				+"Help="+helpstr
				+"\r\n\r\n\r\n------------------\r\n\r\n"
				+TLConfig.AppName()+"\r\n"
				+" \u6211\u5011\u5c0f\u578b\u5de5\u4f5c\u5ba4\r\n"
				+" \u56de\u7b54\u554f\u984c\u7684\u4eba\u529b\u6709\u9650\uff0c\r\n"
				+" \u82e5\u63d0\u554f\u554f\u984c\u904e\u591a\u6642\uff0c\r\n"
				+" \u6211\u5011\u6703\u5c07\u591a\u6578\u4eba\u63d0\u554f\u7684\u554f\u984c\u512a\u5148\u8655\u7406\uff0c\r\n"
				+" \u9020\u6210\u4e0d\u4fbf\u8acb\u898b\u8ad2\r\n"
				+"\r\n"
				+"------------------\r\n"
				+"\r\n"
				+"\r\n"
				+"\r\n"
				+"\u8acb\u78ba\u5b9a\u60a8\u7684\u96fb\u5b50\u4fe1\u7bb1\u662f\u5426\u53ef\u63a5\u6536\u56de\u4fe1\u54e6\u3002\r\n"
				+"\u5982\u4e0d\u6b63\u78baor\u672a\u6536\u5230\u56de\u4fe1\u8acb\u5230\u6211\u5011\u7684 facebook \u67e5\u770b\u3002\r\n"
				+"\r\n"
				+"\u554f\u984c\uff1a\r\n";
			// The mail body carries the item's speech text, text, database id, index and help
			// text, which is empty when _mHelp is null.
			_mEngine.EMail(mailtitles,"\u99d5\u7167\u984c\u5eab\u554f\u984c ");
		}
	}
	
	private void mOnItemGoogle(){
		final TLDlgWordAdapter.ViewItem vi=_mData;
	      if(vi!=null){
	    	  String text=vi._mSrcText;
	    	  // With no source text, the query is cut from _mText. A '.' at index 1 to 4 drops a
	    	  // short numbered prefix, so "12.Stop" becomes "Stop". Then the text is cut before
	    	  // the last match of each of two marker strings, when that match is past index 0.
	    	  if(text==null){
	    		  String s=vi._mText;
		    	  if(s.length()>0) s=vi._mText;
		    	  int i=s.indexOf('.');
		    	  if(i>0 && i<5) s=s.substring(i+1,s.length());
		    	  i=s.lastIndexOf("\u3002\u3002()\u3002");
		    	  if(i>0) s=s.substring(0,i);
		    	  i=s.lastIndexOf("\u7b54\u6848\uff1a");
		    	  if(i>0) s=s.substring(0,i);
		    	  text=s;
	    	  }
	    	  
		      // Hands the query to any installed web-search handler.
		      Intent marketIntent = new Intent(Intent.ACTION_WEB_SEARCH);
		      marketIntent.putExtra(SearchManager.QUERY, text);
		      JMMAndroidActivity.StartActivity(_mActivity,marketIntent);
	      }
	}
	
	private void mOnItem168(final String inStr){
		if(inStr!=null){
		    // The whole row label, prefix included, follows a site filter in the query, so results
		    // come from that one site.
		    String text="site:http://168.motc.gov.tw/ "+inStr;
		    Intent marketIntent = new Intent(Intent.ACTION_WEB_SEARCH);
		    marketIntent.putExtra(SearchManager.QUERY, text);
		    JMMAndroidActivity.StartActivity(_mActivity,marketIntent);
	      }
	}
	
	private void mOnLinkTo(final String inLink){
		// Opens the link in a viewer only when JMM.strIsEmpty reports it as not empty.
		if(!JMM.strIsEmpty(inLink)){
			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(inLink));
		    JMMAndroidActivity.StartActivity(_mActivity,marketIntent);
		}
	}
	
	private void mOnIconHelp(final Object inObj){
		if(inObj!=null){
			// Only run-4 rows carry an object, and mAddIconItem always sets it to an MDATA, so
			// this cast holds.
			TLDatabaseIconBuffer.MDATA da=(TLDatabaseIconBuffer.MDATA)inObj;
			new TLDlgIconView(_mEngine,da);
		}
	}
	
	private void mOnQAHelp(){
		String filename=_mData._mQAFile;
		if(filename!=null){
			new TLDlgQAView(_mEngine,"\u554f\u8207\u7b54\uff1a"+filename,filename);
		}
	}
	
	/**
	 * Linear scan; returns false as soon as any row already holds this exact object.
	 */
	private boolean mAddIs(final TLDatabaseIconBuffer.MDATA inDA){
		int n=_mItem.size();
		for(int i=0;i<n;i++){
			MITEM da=_mItem.get(i);
			if(da.Check(inDA)) return false;
		}
		return true;
	}
	
	/**
	 * Each icon found for the key and not already listed becomes a run-4 row labelled with its
	 * name and 1-based id (_mId 4 shows as "(5)"), with a thumbnail loaded at scale 0.5.
	 */
	private void mAddIconItem(final String inKey){
		TLDatabaseIconBuffer icon=_mEngine.GetDatabase().GetItemBuffer();
		TLDatabaseIconBuffer.MDATA[] dbda=icon.Find(inKey);
		if(dbda!=null){
			for(int i=0;i<dbda.length;i++){
				TLDatabaseIconBuffer.MDATA da=dbda[i];
				if(mAddIs(da)){
					
					_mItem.add(new MITEM(
							String.format("\uff0a%s (%d)",da._mName,da._mId+1),
							4,da,_mEngine.LoadImage(0.5f,da)));
				}
			}
		}
	}
	
	private void mInitItem(){
		TLDlgWordAdapter.ViewItem vi=_mData;
		if(vi==null) return;
		
		final String validWord=vi._mSrcText;
		
		// The link row is added first, so it heads the rows this method builds.
		if(_mData._mLink!=null){
			_mItem.add(new MITEM("\u9023\u5230\u4ea4\u901a\u5b89\u5168\u7db2\u770b\u8a73\u7d30\u8aaa\u660e",3,null,null));
		}
		
		int a,b,c;
		a=validWord.indexOf("(1)");
		b=validWord.indexOf("(2)");
		c=validWord.indexOf("(3)");
		
		// No "(1)" marker means the whole text is a single key. Icons are also looked up from the
		// help text after its first delimiter, up to a closing bracket.
		if(a==-1){
			mAddIconItem(validWord);
			if(!JMM.strIsEmpty(vi._mHelp)){
				// Falls back to the second delimiter only when the first is absent. If no closing
				// character follows, the whole rest of the help text is used as the key.
				int e=vi._mHelp.indexOf('\u300c');
				if(e==-1){
					e=vi._mHelp.indexOf('\uff1a');
				}
				if(e>=0){
					String str2=vi._mHelp.substring(e+1);
					e=str2.indexOf('\u300d');
					if(e>=0){
						str2=str2.substring(0,e);
					}
					mAddIconItem(str2);
				}
			}
			_mItem.add(new MITEM("\u67e5\u770b\u865f\u8a8c\uff1a"+validWord,0,null,null));
		}
		
		// Returns unless both the "(2)" and "(3)" markers occur in the source text.
		if(b==-1 || c==-1){
			return;
		}
		// Each part starts 3 characters after its marker: "(1)A(2)B(3)C" gives "A", "B" and "C".
		// The loop below then cuts each part at its first delimiter character.
		final String str[]={
				validWord.substring(a+3,b),
				validWord.substring(b+3,c),
				validWord.substring(c+3)};
		for(int i=0;i<3;i++){
			int e=str[i].indexOf('\u3002');
			if(e>=0){
				str[i]=str[i].substring(0,e);
			}
		}
		
		mAddIconItem(str[0]);
		mAddIconItem(str[1]);
		mAddIconItem(str[2]);
		
		// Lookup rows (run 0) come after all icon rows, one for each parsed choice.
		_mItem.add(new MITEM("\u67e5\u770b\u865f\u8a8c\uff1a"+str[0],0,null,null));
		_mItem.add(new MITEM("\u67e5\u770b\u865f\u8a8c\uff1a"+str[1],0,null,null));
		_mItem.add(new MITEM("\u67e5\u770b\u865f\u8a8c\uff1a"+str[2],0,null,null));
	}
	
	private void mStartQA() {
		mShowItem();
	}
	
	private void mStartImage(){
		mInitItem();
		mShowItem();
	}
	
	private void mShowItem(){
		if(_mData!=null){
			if(_mData._mQAFile!=null){
				// Inserted at index 0, so the Q&A row leads the list whichever path built it.
				_mItem.add(0,new MITEM("\uff0a\u554f\u8207\u7b54\u7684\u8a73\u7d30\u8aaa\u660e",5,null,null));
			}
		}
		// Google and e-mail are always the last two rows.
		_mItem.add(new MITEM(GOOGLE_STR,1,null,null));
		_mItem.add(new MITEM(E_MAIL_STR,2,null,null));
		mShow();
	}
	
	/**
	 * One listener serves every row and reads the item from the view's tag.
	 */
	private final View.OnClickListener _mItemClick =new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			mOnRunItem((MITEM)v.getTag());
		}
	};
	
	private void mOnRunItem(final MITEM inItem){
		MITEM da=inItem;
		if(da==null)
			return;
		
		switch (da._mRun){
		case 0:
			mOnItem168(da._mName);
			break;
		case 1:
			mOnItemGoogle();
			break;
		case 2:
			mOnItemEMail();
			break;
		case 3:
			// Uses the item's link, not the row; only a row added when _mLink was non-null has run
			// code 3.
			mOnLinkTo(_mData._mLink);
			break;
		case 4:
			mOnIconHelp(da._mObj);
			break;
		case 5:
			mOnQAHelp();
			break;
		case 6:
			mKeyWord();
			break;
		default:
			break;
		}
	}
	
	private void mOnCheckItem(int inSel){
		// An index outside the list is ignored, not thrown.
		if(inSel<0 || inSel>=_mItem.size()) return;
		
		mOnRunItem(_mItem.get(inSel));
	}

	private void mKeyWord(){
		// With no listener, the keyword is not passed on and the dialog stays open.
		if(_mListen!=null){
			_mListen.TLDlgQASelectListen_OnKeyword(_mData._mWord);
			if(_mDialog!=null){
				_mDialog.dismiss();
			}
		}
	}
}
