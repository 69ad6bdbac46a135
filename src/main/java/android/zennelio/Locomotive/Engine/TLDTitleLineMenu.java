/*
 * Builds and drives the question-list screen. Start inflates the layout through the engine, sets
 * up the buttons, the page spinner, the list view and the number box. Picking a spinner page calls
 * mOnItem, which stops any loader thread, loads that page through the engine and keeps the adapter
 * it produced as _mAdapterBase. It then restores the row last chosen on that page from
 * SharedPreferences. Find and marked-item views swap other adapters into the list, and mClearFind
 * puts _mAdapterBase back. RProcExit either clears an active find or hands control back to the
 * engine.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;

import java.util.ArrayList;
import java.util.List;

import ttm.totomi.Locomotive.RC.R;

// Line's menu.
class TLDTitleLineMenu implements JMMProc.RProcCallback
{
	/**
	 * Engine that supplies the activity, the layout, the database, scaled text sizes and speech.
	 */
	private final TLEngine _mEngine;
	/**
	 * Base UI text size; every button passes it through GetTextSize, so a new screen size takes
	 * effect when Start runs again.
	 */
	private final int _mUISize = 14;
	
	/**
	 * Spinner position; it is the database id passed to mOnItem and part of the preference key
	 * built by mItemName.
	 */
	private int _mPage = 0;
	/**
	 * Zero-based selected row, saved and loaded per page; the number box and mSetCurSel use it
	 * plus one.
	 */
	private int _mItem = 0;
	
	// List
	private EditText _mDlgId = null;
	private ListView _mDlgList = null;
	private LinearLayout _mDlgRoot = null;
	
	/**
	 * Set when the key-in dialog opens; mOnFind filters only while it is true, and RProcExit uses
	 * it to choose between clearing the find and leaving.
	 */
	private boolean _mIsDlgFind = false;
	/**
	 * Enabled only while a filtered or marked list replaces the base adapter.
	 */
	private Button _mDlgFindClearButton;
	private Button _mDlgGroup = null;
	/**
	 * Background loader started by mOnItem; it is cleared by its end listener or by mThreadEnd.
	 */
	private RLLoadDatabaseThread _mRLLoadDatabaseThread;
	/**
	 * Last keyword applied by mOnFind.
	 */
	private String _mFindString = "";
	
	// Base adapter, restored after a find.
	private TLDlgWordAdapter _mAdapterBase = null;
	private TLDlgWordAdapter.TLDlgWordAdapterListen _mTLDlgWordAdapterListen = null;
	
	public TLDTitleLineMenu(TLEngine inEngine)
	{
		_mEngine = inEngine;
	}

	/**
	 * Stops a still-running loader if this object is collected without RProcEnd or RProcExit.
	 */
	@Override
	public void finalize()
	{
		mThreadEnd();
	}
	
	@Override
	public boolean RProcInit()
	{
		return true;
	}
	
	@Override
	public boolean RProcRun()
	{
		return true;
	}
	
	@Override
	public boolean RProcEnd()
	{
		mThreadEnd();
		
		return true;
	}
	
	/**
	 * With a find active, the first exit only restores the full list, and a second exit leaves the
	 * screen.
	 */
	@Override
	public boolean RProcExit()
	{
		mThreadEnd();
		
		if(_mIsDlgFind == true)
		{
			mClearFind();
		}
		else
		{
			// Returns control to the engine with 0 before the base adapter is emptied and dropped.
			_mEngine.TLDTitleLineMenu_OnClick(0);
			
			if(_mAdapterBase != null)
			{
				_mAdapterBase.RemoveAll();
			}
			_mAdapterBase = null;
			
			System.gc();
		}
		
		return true;
	}
	
	@Override
	public boolean RProcReStart()
	{
		return true;
	}

	
	// Layout thread end.
	private final RLLoadDatabaseThread.RLLoadDatabaseThreadListen _mRLLoadDatabaseThreadListen = new RLLoadDatabaseThread.RLLoadDatabaseThreadListen()
	{
		// Drops the reference once the loader finishes, so a later mThreadEnd does not stop a
		// finished thread.
		@Override
		public void RLLoadDatabaseThread_OnEnd()
		{
			_mRLLoadDatabaseThread = null;
		}
	};
	
	/**
	 * Rebuilds the whole screen and rebinds every view field, so mOnSetScreenSize can call it
	 * again to apply a new text size.
	 */
	public void Start()
	{
		View ac = _mEngine.SetContentView(R.layout.titlelinemenu);
		
		{
			TextView tv = (TextView)ac.findViewById(R.id.titlelinemenu_TextView1);
			tv.setText("題庫一覽 ");
			tv.setTextSize(_mEngine.GetTextSize(24));
		}
		
		{
			Button bn = (Button) ac.findViewById(R.id.topbar_exit);
			// The top-bar buttons are null-checked, but the other views are used directly and must
			// exist in the layout.
			if (bn != null) 
			{
				bn.setTextSize(_mEngine.GetTextSize(_mUISize));
				bn.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						RProcExit();
					}
				});
			}
		}
		
		{
			Button btnSpeak = (Button) ac.findViewById(R.id.topbar_speak);
			if (btnSpeak != null) 
			{
				btnSpeak.setTextSize(_mEngine.GetTextSize(_mUISize));
				btnSpeak.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						_mEngine.SpeakSetting();
					}
				});
			}
		}
		
		{
			Button btnFindMenu = (Button) ac.findViewById(R.id.topbar_find_menu);
			if(btnFindMenu != null)
			{
				btnFindMenu.setTextSize(_mEngine.GetTextSize(_mUISize));
				btnFindMenu.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view) 
					{
						mOnFindMenu();
					}
				});
			}
		}
		
		{
			Button btnKeyIn = (Button)ac.findViewById(R.id.startmenu_Button10);
			btnKeyIn.setTextSize(_mEngine.GetTextSize(_mUISize));
			btnKeyIn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					mShowKeyInDialog();
				}
			});
		}
		
		{
			Button btnMyNote = (Button)ac.findViewById(R.id.startmenu_check_mynote);
			btnMyNote.setTextSize(_mEngine.GetTextSize(_mUISize));
			btnMyNote.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mOnMyNote();
				}
			});
		}
		
		{
			Button btnClear = (Button)ac.findViewById(R.id.startmenu_Button11);
			_mDlgFindClearButton = btnClear;
			btnClear.setTextSize(_mEngine.GetTextSize(_mUISize));
			// Stays disabled until a find or the marked-item view replaces the base list.
			btnClear.setEnabled(false);
			btnClear.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mClearFind();
				}
			});
		}
		
		{
			Spinner sp = (Spinner)ac.findViewById(R.id.titlelinemenu_Spinner_list);
			_mEngine.InitTitleItem(sp, 0);
			// Restores the page last chosen in this session; choosing a page in the spinner
			// reloads the list through mOnItem and ends any find.
			sp.setSelection(_mPage);

			sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{
					_mPage = position;
					_mIsDlgFind = false;
					mOnItem(position, 0);
				}
				
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}
		
		{
			ListView listView = (ListView)ac.findViewById(R.id.titlelinemenu_ListView1);
			_mDlgList = listView;
			TLDColor.SetBackColor(_mDlgList);
			if(_mDlgList != null)
			{
				listView.setOnItemClickListener(new ListView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						_mItem = position;
						// Shows the one-based number, so row 0 appears as "1".
						_mDlgId.setText(""+(position + 1));
						_mEngine.SpeakList(_mDlgList, position);
						// Persists the row under this page's key, so mOnItem can reselect it
						// later.
						mSave();
						mHideKey();
					}
				});
				
				// Selection by keys or trackball also records and saves the row, but does not
				// speak it.
				listView.setOnItemSelectedListener(new ListView.OnItemSelectedListener()
				{
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						_mItem = position;
						_mDlgId.setText(""+(position + 1));
						mSave();
					}
					
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
			}
		}
		
		{
			Button btnGo = (Button)ac.findViewById(R.id.titlelinemenu_Spinner_go);
			btnGo.setTextSize(_mEngine.GetTextSize(_mUISize));
			btnGo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					mGoTitle();
				}
			});
		}
		
		{
			EditText edit = (EditText) ac.findViewById(R.id.editText1);
			_mDlgId = edit;

			edit.setOnClickListener(new Button.OnClickListener()
			{
				public void onClick(View v)
				{
					// Focus is turned back on here because mShowKeyInDialog and mOnFind turn it
					// off.
					_mDlgId.setFocusable(true);
					_mDlgId.setFocusableInTouchMode(true);
					InputMethodManager imm = (InputMethodManager) _mEngine.GetActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.showSoftInputFromInputMethod(v.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT);
				}
			});

			edit.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					boolean ret = false;

					if (event.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER)
						{
							mHideKey();
							String str = _mDlgId.getText().toString();
							// The typed one-based number goes through JMM.atoi to mSetCurSel,
							// which converts it to a row index.
							mSetCurSel(JMM.atoi(str));
							ret = true;
						}
					}
					return ret;
				}
			});

		}
		
		{
			Button btnGroup = (Button) ac.findViewById(R.id.titlelinemenu_button_group);
			_mDlgGroup = btnGroup;
			btnGroup.setTextSize(_mEngine.GetTextSize(_mUISize));
			// Enabled later by mOnItem only when the loaded title is a grouped one.
			btnGroup.setEnabled(false);
			btnGroup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mOnShowGroupList();
				}
			});
		}
		
		TLDListOption.ButtonInit(_mEngine, _mEngine.GetTextSize(_mUISize), new TLDListOption.TLDListOptionListen()
		{
			@Override
			public void TLDListOptionListen_OnOK()
			{
				// After the list options are confirmed, the current page is reloaded with group 0.
				mOnItem(_mPage, 0);
			}
		});
	}
	
	// Show find way.
	private void mOnFindMenu()
	{
		String[] selstr = new String[] {
				"搜尋題目 ",
				"分類項目",
				"顯示已標註題目",
				"顯示全部題目",
				"字體大小設定",
				"背景主題設定"
				};
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Each which value is the position of the matching entry in selstr.
				switch(which)
				{
				case 0:
					mShowKeyInDialog();
					break;
				case 1:
					mOnShowGroupList();
					break;
				case 2:
					mOnMyNote();
					break;	
				case 3:
					mClearFind();
					break;
				case 4:
					mShowTextSizeDialog();
					break;
				case 5:
					mShowColorDialog();
					break;
				}
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請選擇");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	// Show group list.
	private void mOnShowGroupList()
	{
		// The position of a name in this array is passed to mOnItem as the group id.
		String[] list = _mEngine.GetDatabase().GetGroupStringArray();
			
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mOnItem(_mPage, which);
			}
		};
		
		Activity ac = _mEngine.GetActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(ac);
		builder.setTitle("分類");
		builder.setNegativeButton("取消", null);
		builder.setItems(list, ListClick);
		builder.show();
	}
	
	// Show my note list.
	private void mOnMyNote()
	{
		// Does nothing until a base list has loaded, because mClearFind would have nothing to
		// restore.
		if(_mAdapterBase != null)
		{
			TextView title = (TextView)_mEngine.GetActivity().findViewById(R.id.titlelinemenu_TextView1);
			
			// Restore the base list first, then replace it with the marked items. The title is set
			// after mClearFind, which would otherwise reset it to "全部題目".
			mClearFind();
			title.setText("標注題目");
			if(_mDlgList != null)
			{
				_mEngine.FindMyNoteAdapter(_mDlgList);
			}
			else
			{
				_mEngine.FindMyNoteAdapter(_mDlgRoot);
			}
			// Enabled so the user can return to the full list; _mIsDlgFind stays false here.
			_mDlgFindClearButton.setEnabled(true);
		}
	}
	
	private void mSetCurSel(int inIndex)
	{
		if(_mDlgList != null)
		{
			// The one-based inIndex goes through JMM.inmathi with the list count and 1, and the
			// result minus one is the zero-based row passed to setSelection.
			int id = JMM.inmathi(_mDlgList.getCount(), inIndex, 1) - 1;
			_mDlgList.setSelection(id);
		}
	}
	
	private void mClearFind()
	{
		if(_mAdapterBase != null)
		{
			_mIsDlgFind = false;
			TextView title = (TextView)_mEngine.GetActivity().findViewById(R.id.titlelinemenu_TextView1);
			if(_mDlgList != null)
			{
				_mDlgList.setAdapter(_mAdapterBase);
			}
			else if(_mDlgRoot != null)
			{
				_mEngine.InitLayoutDatabase(_mDlgRoot, _mAdapterBase);
			}
			_mDlgFindClearButton.setEnabled(false);
			// Adds one because mSetCurSel expects a one-based number.
			mSetCurSel(_mItem + 1);
			title.setText("全部題目");
		}
	}
	
	// Show a keyin dialog.
	private void mShowKeyInDialog()
	{
		new TLDlgFindView(_mEngine, new TLDlgFindView.TLDlgFindViewListen()
		{
			@Override
			public void TLDlgFindViewListen_OnOK(String inText)
			{
				mOnFind(inText);
			}
		});
		
		// The flag is set once the dialog is created, before the user confirms, because mOnFind
		// ignores input unless it is true.
		_mIsDlgFind = true;
		_mDlgId.setFocusable(false);
		_mDlgId.setFocusableInTouchMode(false);
	}
	
	// Find at list.
	private void mOnFind(String inStr)
	{
		// Null or empty keywords are ignored, and so is any call made before the base list exists
		// or outside a key-in find.
		if((_mAdapterBase != null) && (_mIsDlgFind == true))
		{
			String keyword = inStr;
			if((keyword != null) && (keyword.length() > 0))
			{
				TextView title = (TextView)_mEngine.GetActivity().findViewById(R.id.titlelinemenu_TextView1);
				
				if(_mDlgList != null)
				{
					// The filter is built from the base adapter, so the full list stays intact for
					// mClearFind.
					_mEngine.FindWordAdapter(_mDlgList, _mAdapterBase, keyword);
				}
				else if(_mDlgRoot != null)
				{
					_mEngine.FindWordAdapter(_mDlgRoot, _mAdapterBase, keyword);
				}
				
				_mFindString = keyword;
				title.setText("關鍵字：" + keyword);
				_mDlgId.setFocusable(false);
				_mDlgId.setFocusableInTouchMode(false);
				_mDlgFindClearButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Reloads page inDBId limited to group inGroupId, then sets the title and group button and
	 * reselects the saved row.
	 */
	private void mOnItem(int inDBId, int inGroupId)
	{
		TLTitle dbtitle = null;
		
		// Any earlier loader is stopped first, so it cannot fill the view after the new load
		// begins.
		mThreadEnd();
		
		TextView title = (TextView)_mEngine.GetActivity().findViewById(R.id.titlelinemenu_TextView1);
		// Drop the old base adapter first, so a failed load leaves no stale list for mClearFind to
		// restore.
		_mAdapterBase = null;
		title.setText("全部題目");
		
		if(_mDlgList != null)
		{
			// Synchronous path: the engine fills the list, and its adapter is read back as the new
			// base.
			dbtitle = _mEngine.InitDatabase(_mDlgList, inDBId, 0, null, false, inGroupId, _mTLDlgWordAdapterListen);
			_mAdapterBase = (TLDlgWordAdapter)_mDlgList.getAdapter();
		}
		else if(_mDlgRoot != null)
		{
			// Threaded path: the loader fills _mDlgRoot, and the base adapter is read from the
			// root's tag.
			_mRLLoadDatabaseThread = new RLLoadDatabaseThread(_mEngine, _mDlgRoot, inDBId, 0, null, false, inGroupId, _mTLDlgWordAdapterListen, _mRLLoadDatabaseThreadListen);
			dbtitle = _mEngine.GetDatabase().GetTitle(inDBId);
			_mAdapterBase = (TLDlgWordAdapter)_mDlgRoot.getTag();
		}
		
		if(dbtitle != null)
		{
			// IS GROUP
			TLDatabaseGroup dbgroup = _mEngine.GetDatabase().GetGroupData(inGroupId);
			
			// The value computed here is replaced by the title's _mIsGroup flag, while the
			// nickname comes from the group record for inGroupId.
			boolean isgroup = (dbtitle != null) && (dbgroup != null);
			if(dbtitle != null)
			{
				isgroup = dbtitle._mIsGroup;
			}
			
			if(isgroup == true)
			{
				_mDlgGroup.setEnabled(dbtitle._mIsGroup);
				title.setText("分類：" + dbgroup._mNickname);
			}
			else
			{
				_mDlgGroup.setEnabled(false);
			}
		}
		
		// mLoad runs after the load so that _mItem comes from the preference of the current page.
		mLoad();
		mSetCurSel(_mItem + 1);
		// The box is emptied because the saved row may not be the number the user last typed.
		_mDlgId.setText("");
		mHideKey();
	}
	
	private void mHideKey()
	{
		InputMethodManager imm = (InputMethodManager) _mEngine.GetActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_mDlgId.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private void mSave()
	{
		SharedPreferences sp = _mEngine.GetActivity().getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(mItemName(), _mItem);
		// commit writes the preference synchronously on the calling thread.
		edit.commit();
	}
	
	private void mLoad()
	{
		SharedPreferences sp = _mEngine.GetActivity().getPreferences(Context.MODE_PRIVATE);
		String str = mItemName();
		// A page with no saved key starts at row 0.
		if(sp.contains(str))
		{
			_mItem = sp.getInt(str, 0);
		} 
		else 
		{
			_mItem = 0;
		}
	}
	
	private String mItemName()
	{
		// For page 2 the key is "TLDTitleLineMenu.2.mItem".
		return "TLDTitleLineMenu." + _mPage +".mItem";
	}
	
	/**
	 * For a non-null word, it keeps the current list adapter as the base if none is set yet, then
	 * has the engine rebuild the list for that word.
	 */
	private void mTLDlgWordAdapterListen(TLWord inWord)
	{
		if(inWord != null)
		{
			ListView sp = (ListView)_mEngine.GetActivity().findViewById(R.id.titlelinemenu_ListView1);
			if(sp != null)
			{
				if(_mAdapterBase == null)
				{
					_mAdapterBase = (TLDlgWordAdapter)sp.getAdapter();
				}
				_mEngine.InitDatabaseByWord(sp, inWord, _mTLDlgWordAdapterListen);
			}
		}
	}
	
	/**
	 * Stops the loader and forgets it; once the reference is null, further calls do nothing.
	 */
	private void mThreadEnd()
	{
		if(_mRLLoadDatabaseThread != null)
		{
			_mRLLoadDatabaseThread.Stop();
			_mRLLoadDatabaseThread = null;
		}
	}
	
	// Show text size.
	private void mShowTextSizeDialog()
	{
		// The chosen position is passed to SetScreenTextSize as the size index.
		final String[] selstr = TLConfig.FONT_SETUP_STRING;
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mOnSetScreenSize(which);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請設定字體大小");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
	
	// Set screen text size.
	private void mOnSetScreenSize(int inSize)
	{
		_mEngine.SetScreenTextSize(inSize);
		// Start rebuilds the screen so every view picks up the new size.
		Start();
	}
	
	private void mShowColorDialog()
	{
		new TLDColor(_mEngine.GetActivity(), _mEngine.GetListTextSize(), new TLDColor.TLDColorListen()
		{
			@Override
			public void TLDColorListen_OnOK()
			{
				// Reloads the current page at group 0 once a new background is confirmed.
				mOnItem(_mPage, 0);
			}
		});
	}
	
	/**
	 * Offers first, last and one entry for every 50 rows; with 120 rows the entries are first,
	 * last, 1, 51 and 101.
	 */
	private void mGoTitle()
	{
		List<String> buf = new ArrayList<String>();
		
		buf.add("最上面 (第一題)");
		buf.add("最下面 (最後一題)");
		
		int count = _mDlgList.getCount();
		for(int x = 0; x < count; x += 50)
		{
			buf.add("第 " + (x + 1) + " 題");
		}
		
		final String[] selstr = buf.toArray(new String[buf.size()]);
		
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The last reachable index is count minus 2, so with 120 rows "last" selects index
				// 118.
				int m = _mDlgList.getCount() - 2;
				int k = which - 2;
				if(k == -2)
				{
					k = 0;
				}
				else if(k == -1)
				{
					k = m;
				}
				else
				{
					// Entry which (2 or more) selects (which-2)*50-2; with 120 rows "51" selects
					// index 48 and "101" selects 98, and "1" gives -2, which the check below
					// raises to 0.
					k = (k * 50) - 2;
				}
				
				// Keeps k within 0 to m after the step above.
				if(k      < 0) k = 0;
				if(k > m)      k = m;
				
				_mDlgList.setSelection(k);
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請選擇");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}
}
