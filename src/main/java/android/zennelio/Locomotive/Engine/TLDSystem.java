/*
 * Builds and runs the system setup screen. Start inflates the layout through the engine, wires the
 * top-bar buttons, the auto-next check box and five spinners, and passes every selection straight
 * back to the engine. Each spinner change calls mInitTestSize, which rereads text sizes and
 * bitmaps from the engine so the sample widgets show the new setting at once. The font option
 * button opens a chooser that leads to a font-size list or a background color dialog. Both of
 * those paths end by calling Start again, which rebuilds the whole screen. The cached widget
 * fields are assigned only in Start, so mInitTestSize must not run before it.
 */
package android.zennelio.Locomotive.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

/**
 * Of the process callbacks it implements, only RProcExit does any work; the others just report
 * success.
 */
public class TLDSystem implements JMMProc.RProcCallback {
	private final TLEngine	_mEngine;
	
	/**
	 * Sample widgets whose sizes and images mInitTestSize refreshes; each call to Start reassigns
	 * them from the newly inflated layout.
	 */
	private TextView _mDlgTextView01,_mDlgTextView02,_mDlgTextView03,_mDlgTextView04,_mDlgTextView05;
	private ImageView _mDlgImageView03,_mDlgImageView04;
	private CheckBox _mDlgAutoNext;

	public TLDSystem(TLEngine inEngine) {
		_mEngine = inEngine;
	}
	
	@Override
	public void finalize(){
				
	}
	//
	// JMMProc.RProcCallback
	//
	@Override
	public boolean RProcInit() {
		return true;
	}
	@Override
	public boolean RProcRun() {
		return true;
	}
	@Override
	public boolean RProcEnd() {
		return true;
	}
	@Override
	public boolean RProcExit() {
		// Hands control back to the engine with selection 0; the top-bar exit button reaches the
		// engine through this same path.
		_mEngine.TLDStenoMenu_OnClick(0);
		return true;
	}
	@Override
	public boolean RProcReStart() {
		return true;
	}
	
	public void Start() {
		// SetContentView replaces the screen, so every widget looked up below comes from a fresh
		// layout. Calling Start again therefore rebuilds the screen and attaches new listeners
		// rather than stacking them.
		View view = _mEngine.SetContentView(R.layout.systemsetup);
		
		TextView txtView = (TextView) view.findViewById(R.id.system_Text1);
		txtView.setTextSize(24);
		txtView.setTextColor(Color.WHITE);
		
		View bv = view.findViewById(R.id.systemsetup_ScrollView);
		TLDColor.SetBackColor(bv);
		
		Button bn = (Button) view.findViewById(R.id.topbar_exit);
		// The top-bar buttons are optional here; if the layout lacks one, it is simply skipped.
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					RProcExit();
				}
			});
		}
		bn = (Button) view.findViewById(R.id.topbar_speak);
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					_mEngine.SpeakSetting();
				}
			});
		}
		
		bn = (Button) view.findViewById(R.id.topbar_font_option);
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					mShowTextOption();
				}
			});
		}
		
		_mDlgAutoNext = (CheckBox) view.findViewById(R.id.check_autonext);
		TLDColor.SetTextColor(_mDlgAutoNext);
		// The stored state is applied before the listener is attached, so this initial setChecked
		// does not write back through SetAutoNextTest.
		_mDlgAutoNext.setChecked( _mEngine.IsAutoNextTest() );
		_mDlgAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				_mEngine.SetAutoNextTest(isChecked);
			}
		});			 

		_mDlgTextView01 = (TextView) view.findViewById(R.id.text_01);
		TLDColor.SetTextColor(_mDlgTextView01);
		_mDlgTextView02 = (TextView) view.findViewById(R.id.text_02);
		TLDColor.SetTextColor(_mDlgTextView02);
		_mDlgTextView03 = (TextView) view.findViewById(R.id.text_03);
		TLDColor.SetTextColor(_mDlgTextView03);
		_mDlgTextView04 = (TextView) view.findViewById(R.id.text_04);
		TLDColor.SetTextColor(_mDlgTextView04);
		_mDlgTextView05 = (TextView) view.findViewById(R.id.text_05);
		TLDColor.SetTextColor(_mDlgTextView05);
		_mDlgImageView03 = (ImageView) view.findViewById(R.id.icon3);
		_mDlgImageView04 = (ImageView) view.findViewById(R.id.icon4);
		// Runs after the sample views above are assigned, because it dereferences each of them.
		mInitTestSize();
		// Index 0 of the size array is never printed; its slot shows the screen-dependent label
		// instead. That keeps spinner position equal to array index: with a length of 4, the items
		// are the label, size[1], size[2] and size[3].
		int[] size = TLConfig._mTestFontSize;
		int size_len = size.length;
		Spinner sp = (Spinner) view.findViewById(R.id.spinner1);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_spinner_item);
		aa.add("依螢幕大小而定");
		for (int i = 1;i<size_len;i++) {
			aa.add(" "+size[i]+" 級");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		// The engine's stored index is used directly as a spinner position, so it has to lie
		// within the array length.
		sp.setSelection(_mEngine.GetSystemTestFontSize());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The chosen position is stored as the engine's test-font index, then the samples
				// are redrawn with the size that follows from it.
				_mEngine.SetSystemTestFontSize(position);
				mInitTestSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		size = TLConfig._mFontSize;
		size_len = size.length;
		sp = (Spinner) view.findViewById(R.id.spinner2);
		aa = new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_spinner_item);
		aa.add("依螢幕大小而定");
		for (int i = 1;i<size_len;i++) {
			aa.add(" "+size[i]+" %");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetSystemUIFontSize());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				_mEngine.SetSystemUIFontSize(position);
				mInitTestSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Image-size entries are floats and every entry is listed, including index 0, with no
		// screen-dependent label. Each label truncates toward zero, so 75.5 shows as " 75 %".
		float[] size_f = TLConfig._mImageSize;
		size_len = size_f.length;
		sp = (Spinner) view.findViewById(R.id.spinner3);
		aa = new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_spinner_item);
		for (int i = 0;i<size_len;i++) {
			aa.add(" "+(int)size_f[i]+" %");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetImageSizeIndex());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				_mEngine.SetImageSizeIndex(position);
				mInitTestSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});


		// List image sizes follow the same full, truncated listing as spinner3.
		size_f = TLConfig._mListImageSize;
		size_len = size_f.length;
		sp = (Spinner) view.findViewById(R.id.spinner4);
		aa = new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_spinner_item);
		for (int i = 0;i<size_len;i++) {
			aa.add(" "+(int)size_f[i]+" %");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetListImageSizeIndex());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				_mEngine.SetListImageSizeIndex(position);
				mInitTestSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		// The list font spinner uses the same scheme as spinner1: label at position 0, then
		// size[1] onward in 級.
		size = TLConfig._mListFontSize;
		size_len = size.length;
		sp = (Spinner) view.findViewById(R.id.spinner5);
		aa = new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_spinner_item);
		aa.add("依螢幕大小而定");
		for (int i = 1;i<size_len;i++) {
			aa.add(" "+size[i]+" 級");
		}
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(aa);
		sp.setSelection(_mEngine.GetSystemListTextSize());
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
					long id) {
				_mEngine.SetSystemListTextSize(position);
				mInitTestSize();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// button3 reports to the engine through TLDSystem_OnClick with selection 0.
		Button tv = (Button) view.findViewById(R.id.button3);
		if (tv != null) {
			tv.setTextSize(_mEngine.GetTextSize(20.0f));
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					_mEngine.TLDSystem_OnClick(0);
				}
			});
		}
	}

	private void mSetInterstitialAd() {
	}
	
	private void mInitTestSize() {
		// Only the first sample takes its size from GetTestTextSize, and the list sample takes
		// GetListTextSize with no base value; the rest scale a 24 base through GetTextSize.
		_mDlgTextView01.setTextSize(_mEngine.GetTestTextSize(20));
		_mDlgTextView02.setTextSize(_mEngine.GetTextSize(24.0f));
		_mDlgTextView03.setTextSize(_mEngine.GetTextSize(24.0f));
		_mDlgTextView04.setTextSize(_mEngine.GetTextSize(24.0f));
		_mDlgTextView05.setTextSize(_mEngine.GetListTextSize());
		// Both bitmaps are reloaded on each call, so a change of image-size index shows up in the
		// preview.
		Bitmap bmp = _mEngine.LoadModelImage();
		_mDlgImageView03.setImageBitmap(bmp);
		bmp = _mEngine.LoadListImage();
		_mDlgImageView04.setImageBitmap(bmp);
		float size = 	_mEngine.GetTextSize(24.0f);
		_mDlgAutoNext.setTextSize(size);
		// Asks the VM to collect after the previous bitmaps are replaced; the call is only a
		// request.
		System.gc();
	}
	
	private void mShowTextOption() {
		// Item 0 opens the size list and any other index opens the color dialog.
		final String[] selstr = {"字體大小設定","背景主題設定"};		

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					mShowTextSizeDialog();
				}
				else {
					mShowColorDialog();
				}
			}
		};

		// The dialog is built on the engine's activity, since dialogs need an activity context.
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請設定字體");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();		
	}
	
	private void mShowTextSizeDialog() {
		// The chosen row's index goes to mOnSetScreenSize and from there to the engine's screen
		// text size.
		final String[] selstr = TLConfig.FONT_SETUP_STRING;		

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnSetScreenSize(which);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請設定字體大小");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	private void mShowColorDialog() {
		// On OK the screen is rebuilt through Start, so the background and text colors applied via
		// TLDColor in Start take effect on a new layout.
		new TLDColor(_mEngine.GetActivity(),_mEngine.GetListTextSize(),
				new TLDColor.TLDColorListen() {
			@Override
			public void TLDColorListen_OnOK() {
				Start();
			}
		});
	}
	
	/**
	 * Public counterpart of mShowTextSizeDialog with a welcome title; it can be shown before Start
	 * has built this screen, though the chosen item still calls Start.
	 */
	public void ShowTextSizeDialog() {
		final String[] selstr = TLConfig.FONT_SETUP_STRING;		

		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnSetScreenSize(which);
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("歡迎您使用本軟體，\r\n請設定字體大小");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	/**
	 * The engine stores the size first, then Start rebuilds the screen so every widget reads the
	 * new value.
	 */
	private void mOnSetScreenSize(int inSize) {
		_mEngine.SetScreenTextSize(inSize);
		Start();
	}


}
