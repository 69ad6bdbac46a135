/*
 * Shows a read-only text dialog in two forms that share one layout. The first constructor loads
 * Q&A text from the engine's database by file name and shows it with the speak button hidden. It
 * shows a toast and stops when the name is null or nothing loads. The second takes text from the
 * caller, plus optional help text, image and speech text, and hides each view whose input is null.
 * Each constructor shows its dialog at once, so building the object is how a caller uses it.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.apis.JMM;

import ttm.totomi.Locomotive.RC.R;

public class TLDlgQAView {
	private final TLEngine _mEngine;
	
	public TLDlgQAView(TLEngine inEngine,final String inTitle,final String inFileName){
		_mEngine=inEngine;
		Activity ac = inEngine.GetActivity();
		if(inFileName == null) {
			JMM.Toast(ac, "\u6c92\u6709\u9023\u7d50\u8cc7\u6599");
			return;
		}
		
		final String qatext=inEngine.GetDatabase().LoadQA(inFileName);
		// A null load from LoadQA gets the same toast as a missing file name.
		if(qatext==null){
			JMM.Toast(ac, "\u6c92\u6709\u9023\u7d50\u8cc7\u6599");
			return;
		}
		
		LayoutInflater beginInflater = LayoutInflater.from(ac);
		View beginView = beginInflater.inflate(R.layout.icontemview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setView(beginView);
    	builder.setTitle(inTitle);
    	builder.setNegativeButton("\u78ba\u5b9a",null);

        TextView tv = (TextView)beginView.findViewById(R.id.worditem_TextView_title);
        if(tv != null) {
        	tv.setTextColor(Color.WHITE);
        	tv.setTextSize(inEngine.GetTextSize(24));
        	tv.setText(qatext+"\r\n");
        }

        tv = (Button)beginView.findViewById(R.id.button_speak);
        if(tv != null){
        	// This form has nothing to speak, so the button is hidden.
        	tv.setVisibility(View.GONE);
	    }

        builder.show();
	}
	
	public TLDlgQAView(TLEngine inEngine,final String inTitle,final String inText,final String inHelp,final String inSpeak,final Bitmap inBMP){
		// Kept in a field because the speak listener reads the engine after the constructor
		// returns.
		_mEngine=inEngine;
		Activity ac = inEngine.GetActivity();
		LayoutInflater beginInflater = LayoutInflater.from(ac);
		View beginView = beginInflater.inflate(R.layout.icontemview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setView(beginView);
    	builder.setTitle(inTitle);
    	builder.setNegativeButton("\u78ba\u5b9a",null);

    	ImageView image = (ImageView)beginView.findViewById(R.id.worditem_ImageView_icon);
        if(image != null){
        	if(inBMP!=null){
        		// Passes the engine's image size to TLConfig.SetImage along with the bitmap.
        		TLConfig.SetImage(image, inBMP, inEngine.GetImageSize());
        		image.setVisibility(View.VISIBLE);
        	}
        	else{
        		image.setVisibility(View.GONE);
        	}
        }

        TextView tv = (TextView)beginView.findViewById(R.id.worditem_TextView_title);
        if(tv != null) {
        	tv.setTextColor(Color.WHITE);
        	tv.setTextSize(inEngine.GetTextSize(24));
        	tv.setText(inText+"\r\n");
        }

        tv = (TextView)beginView.findViewById(R.id.worditem_TextView_help);
        if(tv != null) {
        	if(inHelp!=null){
	        	// Opaque grey in ARGB, so help text stands apart from the white main text.
	        	tv.setTextColor(0xFFC0C0C0);
	        	tv.setTextSize(inEngine.GetTextSize(24));
	        	tv.setText(inHelp+"\r\n");
	        	tv.setVisibility(View.VISIBLE);
        	}
        	else {
        		tv.setVisibility(View.GONE);
        	}
        }

        Button tv2 = (Button)beginView.findViewById(R.id.button_speak);
        if(tv2 != null){
        	if(inSpeak==null){
			    tv2.setVisibility(View.GONE);
			}
			else{
				// The speech text is stored on the button and read back from the tag on click.
				tv2.setTag(inSpeak);
				tv2.setVisibility(View.VISIBLE);
				tv2.setOnClickListener(new OnClickListener(){
	        		@Override
	        		public void onClick(View v) {
	        			if(v.getTag()!=null){
	        			String str=v.getTag().toString();
	        			if(str!=null){
	        				if(_mEngine.SpeakCheck()){
	        					_mEngine.SpeakText(str);
	        				}
	        			}
	        			}
	        		}
	            });
			}
	    }

        builder.show();
	}
}
