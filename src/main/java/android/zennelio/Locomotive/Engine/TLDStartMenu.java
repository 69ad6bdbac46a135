/*
 * Builds the main menu screen and routes each choice elsewhere. Start inflates the startmenu
 * layout, applies the background colour, sets each button's text size and attaches its click
 * handler. Most menu buttons just pass a fixed code to the engine's TLDStartMenu_OnClick, which
 * decides where to go. The two link buttons open TLLinkBuffer lists read from text files, and two
 * others leave for an external web page or the engine's store page. The font and theme dialogs
 * change a setting and then call Start again, so the whole screen is rebuilt with the new sizes
 * and colours.
 */
package android.zennelio.Locomotive.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

class TLDStartMenu implements JMMProc.RProcCallback {
	/**
	 * Read only for its total count, which is shown on the history button's label.
	 */
	private final TLHistoryBuffer _mHistory;
	private final TLEngine _mEngine;
	
	public TLDStartMenu(TLEngine inEngine,TLHistoryBuffer inHistory) {
		_mHistory = inHistory;
		_mEngine = inEngine;
	}

	@Override
	public void finalize() {
		
	}
	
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
		// Code 0 is what the exit button sends; the menu buttons in Start send their own nonzero
		// codes.
		_mEngine.TLDStartMenu_OnClick(0);
		return true;
	}

	@Override
	public boolean RProcReStart() {
		return true;
	}
	
	public void Start() {
		_mEngine.SpeakStop();
		View ac = _mEngine.SetContentView(R.layout.startmenu);
		
		View viewR = ac.findViewById(R.id.startmenu_ScrollView);
		TLDColor.SetBackColor(viewR);
		
		TextView tv = (TextView)ac.findViewById(R.id.startmenu_Text1);
		tv.setText("主選單");
		tv.setTextSize( _mEngine.GetTextSize(20) );
		
		// The three top-bar buttons are null-checked and skipped when the layout lacks them,
		// unlike the menu buttons below.
		Button bn = (Button)ac.findViewById(R.id.topbar_exit);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(14) );
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					RProcExit();
				}
			});
		}
		
		bn = (Button)ac.findViewById(R.id.topbar_speak);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(14) );
			bn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					_mEngine.SpeakSetting();
				}
			});
		}
		
		bn = (Button)ac.findViewById(R.id.topbar_font_option);
		if( bn != null ) {
			bn.setTextSize( _mEngine.GetTextSize(14) );
			bn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mShowTextOption();
				}
			});
		}
		
		// These lookups have no null check, so the startmenu layout must define each of these ids
		// or Start fails with a NullPointerException.
		bn = (Button)ac.findViewById(R.id.startmenu_Button1);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Each menu button sends its own number to TLDStartMenu_OnClick, and the numbers
				// do not follow layout order: the search button sends 11 and the Q&A button 12.
				_mEngine.TLDStartMenu_OnClick(1);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button2);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(2);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button3);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(3);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button11_find);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(11);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button9);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		// The label is rebuilt from the button's current text with line breaks around it. A text
		// of X and a count of 5 give \r\nX(5)\r\n, while a count of 0 shows no number.
		int all = _mHistory.AllCount();
		CharSequence str = bn.getText();
		if( all > 0 ) {
			bn.setText( String.format("\r\n%s(%d)\r\n",str,all) );
		}
		else {
			bn.setText( String.format("\r\n%s\r\n",str) );
		}
		
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(9);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button10);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(10);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button13_road);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(13);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button12_QandA);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(12);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button6);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.TLDStartMenu_OnClick(6);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button4);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The link file is read again on every tap, so each dialog is built from what the
				// file holds at that moment.
				TLLinkBuffer da = new TLLinkBuffer(_mEngine.GetActivity(), "考駕照常用連結", _mEngine.LoadUTF16CSV("word_link.txt"));
				da.Show();
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button5);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The page is opened through an ACTION_VIEW intent, leaving the choice of app to
				// the system.
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage/posts/100000000000000"));
				_mEngine.GetActivity().startActivity(marketIntent);
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button_updata);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_mEngine.ToGooglePlayHttp();
			}
		});
		
		bn = (Button)ac.findViewById(R.id.startmenu_Button_fb);
		bn.setTextSize( _mEngine.GetTextSize(16) );
		bn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				TLLinkBuffer da = new TLLinkBuffer(_mEngine.GetActivity(), "我們的連結", _mEngine.LoadUTF16CSV("my_link.txt"));
				da.Show();
			}
		});
		
		OnUI();
	}
	
	public void OnUI() {
		
	}
	
	private void mShowTextOption() {
		String [] selstr = new String [] { "字體大小設定", "背景主題設定" };
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the size entry; the only other index in this two-item list, 1, opens
				// the theme dialog.
				if( which == 0 ) {
					mShowTextSizeDialog();
				}
				else {
					mShowColorDialog();
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder( _mEngine.GetActivity() );
		builder.setTitle("請設定字體");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	private void mShowTextSizeDialog() {
		// The chosen index in TLConfig.FONT_SETUP_STRING is passed on unchanged as the size
		// setting.
		String [] selstr = TLConfig.FONT_SETUP_STRING;
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mOnSetScreenSize(which);
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder( _mEngine.GetActivity() );
		builder.setTitle("請設定字體大小");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	private void mOnSetScreenSize(int inSize) {
		_mEngine.SetScreenTextSize(inSize);
		// Text sizes are applied only inside Start, so the screen is rebuilt to show the new size.
		Start();
	}
	
	private void mShowColorDialog() {
		// TLDColor is given the list text size and a listener. When it reports OK, Start re-runs
		// and applies TLDColor.SetBackColor to the scroll view again.
		new TLDColor(_mEngine.GetActivity(), _mEngine.GetListTextSize(), new TLDColor.TLDColorListen() {
			@Override
			public void TLDColorListen_OnOK() {
				Start();
			}
		});
	}
}
