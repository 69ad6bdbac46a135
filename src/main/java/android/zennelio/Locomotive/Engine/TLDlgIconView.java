/*
 * Shows a dialog for one icon record with its bitmap, its text in white at a scaled size, and a
 * speak button that reads the record's speech text aloud. The constructor stores the engine and
 * record and then calls Show, so creating the object is all a caller does. A null record shows
 * only a toast.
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

public class TLDlgIconView {
	private final TLEngine _mEngine;
	private final TLDatabaseIconBuffer.MDATA _mIcon;
	
	public TLDlgIconView(TLEngine inEngine,final TLDatabaseIconBuffer.MDATA inIcon){
		_mEngine=inEngine;
		_mIcon=inIcon;
		// Show runs from the constructor, so both fields must be assigned before this call.
		Show();
	}
	
	public void Show(){
		Activity ac = _mEngine.GetActivity();
		if(_mIcon == null) {
			JMM.Toast(ac, "\u6c92\u6709\u9023\u7d50\u8cc7\u6599");
			return;
		}
		
		LayoutInflater beginInflater = LayoutInflater.from(ac);
		View beginView = beginInflater.inflate(R.layout.icontemview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setView(beginView);
    	builder.setTitle(_mIcon._mName);
    	builder.setNegativeButton("\u78ba\u5b9a",null);

    	ImageView image = (ImageView)beginView.findViewById(R.id.worditem_ImageView_icon);
        // Each view lookup is null-checked, so the layout may leave out the image, the text or the
        // button.
        if(image != null){
        	Bitmap bmp = _mEngine.LoadImage(1, _mIcon);
        	image.setImageBitmap(bmp);
        }

        TextView tv = (TextView)beginView.findViewById(R.id.worditem_TextView_title);
        if(tv != null) {
        	tv.setTextColor(Color.WHITE);
        	tv.setTextSize(_mEngine.GetTextSize(24));
        	tv.setText(_mIcon.GetText()+"\r\n");
        }

        // A Button is a TextView, so the same variable can hold it and set its text size.
        tv = (Button)beginView.findViewById(R.id.button_speak);
        if(tv != null){
        	tv.setTextSize(_mEngine.GetTextSize(24));
        	tv.setOnClickListener(new OnClickListener(){
        		@Override
        		public void onClick(View v) {
        			// Nothing is spoken when the engine's speech check fails.
        			if(_mEngine.SpeakCheck()){
        				_mEngine.SpeakText(_mIcon.Speak());
        			}
        		}
            });
	    }

        // The negative button has a null listener, so tapping it only closes the dialog.
        builder.show();
	}
}
