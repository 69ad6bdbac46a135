/*
 * Shows a list screen of saved history entries, where a spinner picks a page and the engine fills
 * the list view below for it. A tap on a row has the engine speak that row. Start builds the whole
 * screen and wires its buttons. It runs again after a font-size change, so _mPage and _mItem live
 * in fields to survive the rebuild. Remove-all clears the shared TLHistoryBuffer after a
 * confirmation and refills the spinner and the list, and RProcExit hands control back to the
 * engine.
 */
package android.zennelio.Locomotive.Engine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

/**
 * Of the JMMProc.RProcCallback methods, only RProcExit does work; the other hooks just report
 * success by returning true.
 */
class TLDHistoryLineMenu implements JMMProc.RProcCallback {
	private final TLEngine _mEngine;
	private final TLHistoryBuffer _mHistory;

	public TLDHistoryLineMenu(TLEngine inEngine, TLHistoryBuffer inHistory) {
		_mEngine = inEngine;
		_mHistory = inHistory;
	}

	public void finalize() {}

	public boolean RProcInit() {
		return true;
	}

	public boolean RProcRun() {
		return true;
	}

	public boolean RProcEnd() {
		return true;
	}

	/**
	 * Tells the engine to go back with TLDTitleLineMenu_OnClick(0), then empties and drops the
	 * adapter cached by mOnItem. The null check covers an exit before any page was loaded.
	 */
	public boolean RProcExit() {
		_mEngine.TLDTitleLineMenu_OnClick(0);
		if (_mAdapterBase != null)
			_mAdapterBase.RemoveAll();
		_mAdapterBase = null;
		return true;
	}

	public boolean RProcReStart() {
		return true;
	}

	/**
	 * _mPage is the spinner position last chosen and _mItem the row last tapped; mOnItem reuses
	 * both when it reloads the list.
	 */
	private int _mPage = 0;
	private int _mItem = 0;

	public void Start() {
		View ac = _mEngine.SetContentView(R.layout.historylinemenu);
		TextView tv = (TextView) ac.findViewById(R.id.historylinemenu_TextView1);
		tv.setText("標註與錯誤列表選單");
		tv.setTextSize(_mEngine.GetTextSize(20));
		Button bn = (Button) ac.findViewById(R.id.topbar_exit);
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					RProcExit();
				}

			});
		}
		bn = (Button) ac.findViewById(R.id.topbar_speak);
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					_mEngine.SpeakSetting();
				}

			});
		}
		Spinner sp = (Spinner) ac.findViewById(R.id.historylinemenu_Spinner1);
		_mEngine.InitHistoryItem(sp, 0);
		// Restores the page chosen before the screen was rebuilt.
		sp.setSelection(_mPage);
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_mPage = position;
				mOnItem(_mPage);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		bn = (Button) ac.findViewById(R.id.historylinemenu_Button1);
		bn.setTextSize(_mEngine.GetTextSize(14));
		bn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mOnRemoveAll();
			}

		});
		ListView lv = (ListView) ac.findViewById(R.id.historylinemenu_ListView1);
		_mDlgList = lv;
		TLDColor.SetBackColor(_mDlgList);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_mItem = position;
				_mEngine.SpeakList(_mDlgList, _mItem);
			}

		});
		bn = (Button) ac.findViewById(R.id.topbar_font_option);
		if (bn != null) {
			bn.setTextSize(_mEngine.GetTextSize(14));
			bn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					mShowTextOption();
				}

			});
		}
	}

	private ListView _mDlgList = null;
	private TLDlgWordAdapter _mAdapterBase = null;

	/**
	 * Refills the list for spinner position inDBId, which reaches InitHistoryDatabase shifted down
	 * by one, so position 0 is passed as -1. The last tapped row is reselected only when the new
	 * list is long enough: with 5 rows, _mItem 3 is selected and _mItem 7 is left alone. The
	 * adapter the engine installed is kept so RProcExit can empty it.
	 */
	private void mOnItem(int inDBId) {
		ListView sp = (ListView) _mEngine.GetActivity().findViewById(R.id.historylinemenu_ListView1);
		_mEngine.InitHistoryDatabase(sp, inDBId - 1, 0);
		mLoad();
		if (sp.getCount() > _mItem)
			sp.setSelection(_mItem);
		_mAdapterBase = (TLDlgWordAdapter) sp.getAdapter();
	}

	private void mSave() {
	}

	private void mLoad() {
	}

	private void mOnRemoveAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("詢問");
		builder.setMessage("請問要全部移除嗎？");
		builder.setPositiveButton("是(OK)", new DialogInterface.OnClickListener() {

			@SuppressWarnings("unused")
			public void onClick(DialogInterface dialog, int which) {

				// Clears the stored history, then rebuilds the spinner entries and reloads the
				// current page so the screen matches the emptied buffer.
				_mHistory.RemoveAll(_mEngine.GetActivity());
				Spinner sp = (Spinner) _mEngine.GetActivity().findViewById(R.id.historylinemenu_Spinner1);
				_mEngine.InitHistoryItem(sp, 0);
				mOnItem(_mPage);
			}

		});
		builder.setNegativeButton("不(NO)", null);
		builder.show();
	}

	private void mShowTextOption() {
		final String[] selstr = { "字體大小設定", "背景護眼設定" };
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

			// Item 0 opens the font-size list; any other item opens the colour dialog.
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0)
					mShowTextSizeDialog();
				else
					mShowColorDialog();
			}

		};
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請設定字體");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setItems(selstr, ListClick);
		builder.show();
	}

	private void mShowTextSizeDialog() {

		final String[] selstr = TLConfig.FONT_SETUP_STRING;
		DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {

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

	/**
	 * inSize is the index chosen from TLConfig.FONT_SETUP_STRING, and Start then rebuilds the
	 * whole screen so each view picks up the new text size.
	 */
	private void mOnSetScreenSize(int inSize) {
		_mEngine.SetScreenTextSize(inSize);
		Start();
	}

	private void mShowColorDialog() {
		new TLDColor(_mEngine.GetActivity(), _mEngine.GetListTextSize(), new TLDColor.TLDColorListen() {

			public void TLDColorListen_OnOK() {
				// Reloads the current page so the list is redrawn with the colours just chosen.
				mOnItem(_mPage);
			}

		});
	}

}
