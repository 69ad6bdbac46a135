/*
 * Feeds an AdapterView with checkbox rows, one per ViewItem holding a label and a checked flag.
 * AddItem appends items and SetCheck changes their flag. getView copies each item's text, the font
 * size given at construction and the flag into a recycled row. Ticking a box on screen does not
 * write back into the list, so the list changes only through SetCheck.
 */
package android.zennelio.Locomotive.Engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

import ttm.totomi.Locomotive.RC.R;

public class TLDlgTestAdapter extends BaseAdapter{
	private final LayoutInflater _mInflater;
	
	public class ViewItem{
		public String _mText=null;
		public boolean _mCheck;
		
		public ViewItem(String inText){
			_mText=inText;
		}
		
		public void finalize(){
		}
	}
	
	/**
	 * Caches the row's CheckBox in the view tag, so a recycled row skips findViewById.
	 */
	class ViewTag {
	    CheckBox check;
	    public ViewTag(CheckBox incheck){
	    	check = incheck;
	    }
	}
	private final float _mFontSize;
	
	private final ArrayList<ViewItem> _mList;
	
	public TLDlgTestAdapter(Context ctxt,float inFontSize){
		_mInflater=LayoutInflater.from(ctxt);
		_mList=new ArrayList<ViewItem>();
		_mFontSize=inFontSize;
	}

	/**
	 * Overrides Object.finalize, so the garbage collector may call this too.
	 */
	public void finalize(){
		_mList.clear();
	}

	@Override
	public int getCount() {
		return _mList.size();
	}

	@Override
	public Object getItem(int position) {
		return _mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, so ids change when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewTag viewTag;
		if (convertView == null) {
            convertView = _mInflater.inflate(R.layout.testitem, null);
            viewTag = new ViewTag((CheckBox)convertView.findViewById(R.id.checkBox1));
            convertView.setTag(viewTag);

        } else {
            viewTag = (ViewTag) convertView.getTag();
        }
		
		// The switch has only a default case, so every position takes the same path.
		switch(position){
		default:
			{
			ViewItem vi=_mList.get(position);
			viewTag.check.setText(vi._mText);
			viewTag.check.setTextSize(_mFontSize);
			viewTag.check.setChecked(vi._mCheck);
			}
		break;
		}
		return convertView;
	}
	
	/**
	 * Throws for an index outside the list. It does not notify the adapter, so a visible row shows
	 * the new state only when it is redrawn.
	 */
	public void SetCheck(int inItem,boolean inCheck){
		_mList.get(inItem)._mCheck=inCheck;
	}
	
	/**
	 * Returns a new item without adding it to the list.
	 */
	public ViewItem CreateViewItem(final String inText){
		ViewItem vi=new ViewItem(inText);
		return vi;
	}
	
	public void AddItem(final String inText){
		_mList.add(new ViewItem(inText));
	}

}
