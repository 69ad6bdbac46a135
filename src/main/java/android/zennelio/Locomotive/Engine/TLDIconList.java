/*
 * Shows a list of icon entries grouped by category. A spinner picks the category, and mOnItem has
 * the engine fill the list view for it, keeping the resulting adapter in _mAdapterBase. A keyword
 * search can swap a filtered adapter into the same list view. While the search field reference
 * _mDlgFind is set, the exit button restores the full list instead of leaving the screen. The
 * top-bar option button opens TLDListOption and reloads the current category when that dialog
 * closes.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMProc;

import ttm.totomi.Locomotive.RC.R;

public class TLDIconList implements JMMProc.RProcCallback {
	private final TLEngine _mEngine;

	public TLDIconList(TLEngine inEngine) {
		_mEngine = inEngine;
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
	 * Acts as a two-step back. With a search active (_mDlgFind not null) it only clears the
	 * search; with none active it tells the engine to leave via TLDIconList_OnClick(0).
	 */
	public boolean RProcExit() {
		if (_mDlgFind != null)
			mClearFind();
		else
			_mEngine.TLDIconList_OnClick(0);
		return true;
	}

	public boolean RProcReStart() {
		return true;
	}

	private Button _mDlgFindClearButton = null;
	private ListView _mDlgList;
	private TLDlgWordAdapter _mAdapterBase = null;

	public void Start() {
		mInitDialog();
	}

	private void mInitDialog() {
		View ac = _mEngine.SetContentView(R.layout.iconlinemenu);
		TextView tv = (TextView) ac.findViewById(R.id.titlelinemenu_TextView1);
		tv.setText("標誌、標線、號誌");
		tv.setTextSize(_mEngine.GetTextSize(20));
		tv.setTextColor(Color.WHITE);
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
		Spinner sp = (Spinner) ac.findViewById(R.id.iconlist_Spinner_list);
		_mEngine.InitIconSpinner(sp, 0);
		sp.setSelection(_mCurSel);
		sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_mCurSel = position;
				// Changing category ends any search, so a later exit leaves the screen instead of
				// clearing a filter.
				_mDlgFind = null;
				mOnItem(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		ListView lv = (ListView) ac.findViewById(R.id.titlelinemenu_ListView1);
		_mDlgList = lv;
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				_mCurRow = position;
				return;
			}

		});
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				_mCurRow = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// The option dialog changes list text and image sizes, so on OK the current category is
		// reloaded to apply them.
		TLDListOption.ButtonInit(_mEngine, _mEngine.GetTextSize(16), new TLDListOption.TLDListOptionListen() {

			public void TLDListOptionListen_OnOK() {
				mOnItem(_mCurSel);
			}

		});
		mOnItem(_mCurSel);
	}

	private EditText _mDlgFind = null;

	@SuppressWarnings("unused")
	private void mShowKeyInDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine.GetActivity());
		builder.setTitle("請輸入關建字");
		EditText editText = new EditText(_mEngine.GetActivity());
		_mDlgFind = editText;
		_mDlgFind.setSingleLine(true);
		editText.setText("");
		editText.setEms(10);
		builder.setView(_mDlgFind);
		builder.setPositiveButton("確定(OK)", new DialogInterface.OnClickListener() {

			@SuppressWarnings("unused")
			public void onClick(DialogInterface dialog, int which) {
				mOnFind();
			}

		});
		builder.setNeutralButton("取消(Cancel)", new DialogInterface.OnClickListener() {

			@SuppressWarnings("unused")
			public void onClick(DialogInterface dialog, int which) {
				_mDlgFind = null;
			}

		});
		builder.show();
	}

	/**
	 * Acts only when a category is loaded and the search field exists. Spaces are stripped first,
	 * so "a b c" searches for "abc" and a field of only spaces does nothing. The engine filters
	 * from the base adapter into the list view, and the title shows the keyword.
	 */
	private void mOnFind() {
		if (_mAdapterBase != null && _mDlgFind != null) {
			String keyword = _mDlgFind.getText().toString();
			keyword = keyword.replaceAll(" ", "");
			if (keyword != null && keyword.length() > 0) {
				Activity ac = _mEngine.GetActivity();
				TextView title = (TextView) ac.findViewById(R.id.titlelinemenu_TextView1);
				ListView sp = (ListView) ac.findViewById(R.id.titlelinemenu_ListView1);
				_mEngine.FindWordAdapter(sp, _mAdapterBase, keyword);
				title.setText("關鍵字：" + keyword);
				_mDlgFindClearButton.setEnabled(true);
			}
		}
	}

	/**
	 * The spinner position, which mOnItem loads, and the clicked or selected row, which mSetCurSel
	 * takes back to.
	 */
	private int _mCurSel = 0;
	private int _mCurRow = 0;

	/**
	 * Puts the unfiltered adapter back, disables the clear button and moves the list to the row
	 * last clicked or selected.
	 */
	private void mClearFind() {
		_mDlgFind = null;
		Activity ac = _mEngine.GetActivity();
		ListView sp = (ListView) ac.findViewById(R.id.titlelinemenu_ListView1);
		TextView title = (TextView) ac.findViewById(R.id.titlelinemenu_TextView1);
		sp.setAdapter(_mAdapterBase);
		_mDlgFindClearButton.setEnabled(false);
		mSetCurSel(_mCurRow + 1);
		title.setText("全部題目");
	}

	/**
	 * inIndex is one-based, as mClearFind passes _mCurRow + 1. The value from JMM.inmathi is
	 * shifted back by one because setSelection takes a zero-based position.
	 */
	private void mSetCurSel(int inIndex) {
		_mDlgList.setSelection(JMM.inmathi(_mDlgList.getCount(), inIndex, 1) - 1);
	}

	private void mOnItem(int inDBId) {
		ListView sp = (ListView) _mEngine.GetActivity().findViewById(R.id.titlelinemenu_ListView1);
		// Cleared first so the field never holds the previous category's adapter; it is then read
		// back from the list view the engine has just filled.
		_mAdapterBase = null;
		_mEngine.InitIconDatabase(sp, inDBId);
		_mAdapterBase = (TLDlgWordAdapter) sp.getAdapter();
	}

}
