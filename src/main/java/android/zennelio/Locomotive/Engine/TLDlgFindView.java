/*
 * Shows a keyword search dialog as soon as it is constructed, with a text field, an OK button, and
 * buttons that open pick lists of popular keywords from keyword.txt or of past searches. Past
 * searches live in a UTF-8 CSV in the app's files directory; it is loaded in the constructor and
 * rewritten on each OK. A non-empty keyword is passed to the listener, while picking from a list
 * only fills the text field. The static GetKeyword finds which keyword.txt entries occur in a
 * word's source data.
 */
package android.zennelio.Locomotive.Engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ttm.totomi.Locomotive.RC.R;

public class TLDlgFindView
{

//--------------------------------------------------

public interface TLDlgFindViewListen
{
void TLDlgFindViewListen_OnOK(String inKeyword);
}


private final TLEngine _mEngine;
private final TLDlgFindViewListen _mListen;
private final EditText _mDlgFind;
/**
 * Each holds the array a pick list was built from, so mSetDlgFindText can map the clicked index
 * back to its string.
 */
private String[] _mUnitStringArray = null;
private String[] _mHistoryStringArray = null;
private static final String UNIT_FILE = "keyword.txt";
/**
 * Most recent search first; loaded once in the constructor and kept in memory for the dialog's
 * life.
 */
final JMMStringArray _mHistoryCSV=new JMMStringArray();

public TLDlgFindView(TLEngine inEngine,TLDlgFindViewListen inListen)
{
	_mListen = inListen;
	_mEngine = inEngine;
	File file=mGetHistoryFile();
	if(file!=null)
		_mHistoryCSV.LoadUTF8CSV(file.getPath());
	Activity ac=inEngine.GetActivity();
	View  beginView = LayoutInflater.from(ac).inflate(R.layout.findview, null);
	AlertDialog.Builder builder=new AlertDialog.Builder(ac);
	builder.setTitle("請輸入關建字");
	_mDlgFind=(EditText) beginView.findViewById(R.id.findview_text);
	_mDlgFind.setSingleLine(true);
	_mDlgFind.setText("");
	_mDlgFind.setEms(10);
	builder.setPositiveButton("確定(OK)",new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which){mOnOk();}});
	Button bn=(Button) beginView.findViewById(R.id.findview_unit);
	bn.setTextSize(_mEngine.GetTextSize(20.f));
	bn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v){mOnUnit();}});
	bn=(Button) beginView.findViewById(R.id.findview_history);
	bn.setTextSize(_mEngine.GetTextSize(20.f));
	bn.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v){mOnHistory();}});
	builder.setNeutralButton("取消(Cancel)",new DialogInterface.OnClickListener(){
		@Override
		public void onClick(DialogInterface dialog, int which){}});
	builder.setView(beginView);
	// The dialog shows here; the listener hears only from mOnOk, and Cancel does nothing.
	builder.show();
}

private void mOnOk()
{
	// All spaces are removed, so "red car" is searched as "redcar"; an empty result closes the
	// dialog without calling the listener.
	String keyword=_mDlgFind.getText().toString().replaceAll(" ","");
	if(keyword==null) return;
	if(keyword.length()>0){
		// Removing the keyword before inserting it at 0 moves a repeated keyword to the front
		// instead of listing it twice.
		_mHistoryCSV.RemoveString(keyword);
		_mHistoryCSV.AddString(0,keyword);
		File file=mGetHistoryFile();
		if(file!=null)
			_mHistoryCSV.SaveUTF8CSV(file.getPath());
		else
			_mEngine.ShowToast("無法儲存歷史尋索");
		_mListen.TLDlgFindViewListen_OnOK(keyword);
	}
}

/**
 * keyword.txt is loaded once and cached after empty lines are removed; a null load returns
 * silently, and a null array shows a toast on each press.
 */
private void mOnUnit()
{
	if (_mUnitStringArray == null) {
		JMMStringArray csv = _mEngine.LoadUTF16CSV(UNIT_FILE);
		if (csv == null)
			return;
		csv.RemoveEmpty();
		_mUnitStringArray = csv.ToArray();
	}
	if (_mUnitStringArray == null) {
		_mEngine.ShowToast("沒有熱門關鍵字資料");
		return;
	}
	DialogInterface.OnClickListener ListClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			mOnCheckUnit(which);
		}
	};
	AlertDialog.Builder builder = new AlertDialog.Builder(_mEngine
			.GetActivity());
	builder.setTitle("請選擇關鍵字");
	builder.setNegativeButton("取消", null);
	builder.setItems(_mUnitStringArray, ListClick);
	builder.show();
}

private void mOnCheckUnit(int inIndex)
{
	mSetDlgFindText(inIndex, _mUnitStringArray);
}

private File mGetHistoryFile()
{
	return new File(_mEngine.GetActivity().getFilesDir(), "TLDlgFindView02.csv");
}

/**
 * Rebuilds the list from the in-memory history on each open, so keywords added by OK in this
 * dialog appear without reloading the file.
 */
private void mOnHistory()
{
	JMMStringArray csv=_mHistoryCSV;
	csv.RemoveEmpty();
	_mHistoryStringArray = csv.ToArray();
	if (_mHistoryStringArray == null){
		_mEngine.ShowToast("沒有用過的關鍵字");
		return;
	}
	DialogInterface.OnClickListener ListClick=new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			mOnCheckHistory(which);
		}};
	AlertDialog.Builder builder=new AlertDialog.Builder(_mEngine.GetActivity());
	builder.setTitle("請選擇關鍵字");
	builder.setNegativeButton("取消", null);
	builder.setItems(_mHistoryStringArray, ListClick);
	builder.show();
}

private void mOnCheckHistory(int inIndex)
{
	mSetDlgFindText(inIndex, _mHistoryStringArray);
}

/**
 * Ignores a null array or an out-of-range index; otherwise it replaces the field text without
 * submitting.
 */
private void mSetDlgFindText(int inIndex,String[] inStrArray)
{
	if(inStrArray==null) return;
	if(inIndex<0 || inIndex>=inStrArray.length) return;
	_mDlgFind.setText(inStrArray[inIndex]);
}

/**
 * Returns each non-empty keyword.txt line that occurs in the word's _mSrcData, in file order, or
 * null when the file fails to load or no line occurs.
 */
public static String[] GetKeyword(TLEngine inEngine,TLWord inWord) {
	JMMStringArray csv=inEngine.LoadUTF16CSV("keyword.txt");
	if(csv==null) return null;
	final List<String> list=new ArrayList<String>();
	int n=csv.GetCount();
	final String src=inWord._mSrcData;
	for(int i=0;i<n;i++){
		String str=csv.GetAt(i);
		if(JMM.strIsEmpty(str)) continue;
		int pos=src.indexOf(csv.GetAt(i));
		if(pos<0) continue;
		list.add(str);
	}
	n=list.size();
	return (n==0)?null:list.toArray(new String[n]);
}

}
