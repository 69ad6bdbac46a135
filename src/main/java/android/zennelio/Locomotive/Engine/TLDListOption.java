/*
 * Builds the dialog where the user picks the list text size and the list image size, each from a
 * spinner whose position is saved straight into the engine. ButtonInit attaches one instance to
 * the top-bar option button through its tag, and a click reads the tag back and calls Show. Each
 * spinner change resizes two sample text views at once. The listener is told only when the
 * dialog's single button closes it.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import ttm.totomi.Locomotive.RC.R;

class TLDListOption {
	private final TLEngine _mEngine;
	private final TLDListOptionListen _mListen;

	private TLDListOption(TLEngine inTLEngine, TLDListOptionListen inListen) {
		_mEngine = inTLEngine;
		_mListen = inListen;
	}

	@SuppressWarnings("unused")
	public void Show() {
		Activity ac = _mEngine.GetActivity();
		View beginView = LayoutInflater.from(ac).inflate(R.layout.option_list, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setCancelable(false);
		builder.setView(beginView);
		builder.setTitle("設定列表圖文大小");
		// Back and outside taps cannot cancel the dialog, so this button is how it closes, and its
		// click calls the listener.
		builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				_mListen.TLDListOptionListen_OnOK();
			}

		});
		// Found before the spinners are wired, because their listeners call mInitTestSize, which
		// sets sizes on these views.
		_mDlgTextView05 = (TextView) beginView.findViewById(R.id.text_05);
		_mDlgTextView04 = (TextView) beginView.findViewById(R.id.text_04);

		int[] size = TLConfig._mListFontSize;
		int n = size.length;
		Spinner sp = (Spinner) beginView.findViewById(R.id.spinner5);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(ac, android.R.layout.simple_spinner_item);
		// Entry 0 is a fixed label rather than size[0], and the loop starts at 1, so spinner
		// positions line up with TLConfig._mListFontSize indexes. A 4-entry array gives the label
		// plus size[1] to size[3].
		aa.add("依螢幕大小而定");
		for (int i = 1; i < n; i++) {
			aa.add(" " + size[i] + " 級");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetSystemListTextSize());
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_mEngine.SetSystemListTextSize(position);
				mInitTestSize();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		float[] size1 = TLConfig._mListImageSize;
		n = size1.length;
		sp = (Spinner) beginView.findViewById(R.id.spinner4);
		aa = new ArrayAdapter<String>(ac, android.R.layout.simple_spinner_item);
		for (int i = 0; i < n; i++) {
			// The cast drops any fraction, so 62.5 would show as "62 %".
			aa.add(" " + (int) size1[i] + " %");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetListImageSizeIndex());
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_mEngine.SetListImageSizeIndex(position);
				mInitTestSize();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		mInitTestSize();
		builder.show();
	}

	private TextView _mDlgTextView04 = null;
	private TextView _mDlgTextView05 = null;

	/**
	 * Previews the current choices: text_04 gets the engine's size for 24, and text_05 gets the
	 * list text size.
	 */
	private void mInitTestSize() {
		_mDlgTextView04.setTextSize(_mEngine.GetTextSize(24));
		_mDlgTextView05.setTextSize(_mEngine.GetListTextSize());
	}

	public static void ButtonInit(TLEngine inTLEngine, float inTextSize, TLDListOptionListen inListen) {
		Button bn = (Button) inTLEngine.GetActivity().findViewById(R.id.topbar_option);
		if (bn != null) {
			TLDListOption This = new TLDListOption(inTLEngine, inListen);
			bn.setTag(This);
			bn.setTextSize(inTextSize);
			bn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					TLDListOption This = (TLDListOption) v.getTag();
					if (This != null)
						This.Show();
				}

			});
		}
	}

	public interface TLDListOptionListen {
		void TLDListOptionListen_OnOK();
	}
}
