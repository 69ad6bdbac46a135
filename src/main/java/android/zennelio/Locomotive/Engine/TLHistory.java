/*
 * Keeps an ascending, duplicate-free list of item indexes for one database id and stores it as a
 * one-column CSV named from KEY plus that id. The constructor loads the copy in the files
 * directory and falls back to the cache-directory copy when the first gives no rows. Each change
 * that alters the list writes both copies, and mAddSort keeps the list in order.
 */
package android.zennelio.Locomotive.Engine;

import android.content.Context;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.File;
import java.util.ArrayList;

/** 履歴クラス */
public class TLHistory {
	private static final String KEY = "TLHistory";
	private final ArrayList<Integer> _mList;
	final int _mId;
	
	public TLHistory(Context inContext,int inId){
		_mList = new ArrayList<Integer>();
		_mId = inId;
		
		mLoad(inContext);
	}
	
	private File mGetFilesFile(Context inContext){
		return new File(inContext.getFilesDir(),KEY + _mId + ".csv");
	}

	private File mGetCacheFile(Context inContext){
		return new File(inContext.getCacheDir(),KEY + _mId + ".csv");
	}
	
	private void mSave(Context inContext){
		JMMStringArray csv = new JMMStringArray();
		final int n = _mList.size();
		for(int i = 0;i < n;i++){
			csv.Add(""+ _mList.get(i));
		}
		File file = mGetFilesFile(inContext);
		csv.SaveUTF8CSV(file.getPath());
		csv.SaveUTF8CSV(mGetCacheFile(inContext).getPath());
	}

	private void mLoad(Context inContext){
		JMMStringArray csv = new JMMStringArray();
		File file = mGetFilesFile(inContext);
		if(file == null){ return; }
		csv.LoadUTF8CSV(file.getPath());
		// An empty or unreadable main file falls back to the cache copy.
		if(csv.GetCount() == 0) {
			file = mGetCacheFile(inContext);
			if(file == null){ return; }
			csv.LoadUTF8CSV(file.getPath());
		}
		final int n = csv.GetCount();
		for(int i = 0;i < n;i++){
			mAddSort(JMM.atoi(csv.GetAt(i)));
		}
	}
	
	public void Add(Context inContext,final int inDBId,final int inIndex,final String inFFF){
		// Calls for another database id are ignored, and the files are written only when the index
		// was new.
		if(inDBId == _mId){
			if(mAddSort(inIndex)){
				mSave(inContext);
			}
		}
	}
	
	/**
	 * Inserts before the first element not smaller than inId: with [2,5,9], adding 7 gives
	 * [2,5,7,9], while adding 5 returns false and changes nothing.
	 */
	private boolean mAddSort(final int inId){
		int k,n;
		n = _mList.size();
		for(int i = 0;i < n;i++){
			k = _mList.get(i);
			if(k == inId){
				return false;
			}
			if(k >= inId){
				_mList.add(i,inId);
				return true;
			}
		}

		_mList.add(inId);
		return true;
	}

	
	/**
	 * Adds the index of every word from this database whose IsOk is false; add counts candidates
	 * even when already present, so the files may be rewritten unchanged.
	 */
	public void Add(Context inContext,TLWord[] inWord){
		int add = 0;
		for(int i = inWord.length - 1;i >= 0;i--){
			if(_mId == inWord[i]._mDBIndex){
				if(!inWord[i].IsOk()){
					add++;
					mAdd(inWord[i].Index());
				}
			}
		}
		if(add > 0){
			mSave(inContext);
		}
	}
	
	private void mAdd(final int inId){
		mAddSort(inId);
	}

	public void RemoveAll(Context inContext){
		_mList.clear();
		mSave(inContext);
	}

	public int GetCount(){
		return _mList.size();
	}

	public Integer[] GetArray(){
		return _mList.toArray(new Integer[_mList.size()]);
	}
	
	public int GetAt(final int inIndex){
		return _mList.get(inIndex);
	}
	public boolean Is(int inIndex){
		final int n = _mList.size();
		
		for(int i = 0;i < n;i++){
			if(inIndex == _mList.get(i)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Since the list holds no duplicates, at most one entry is removed; nothing is written when
	 * the index is absent.
	 */
	public void Delete(final Context inContext,final int inIndex){
		final int n = _mList.size();
		for(int i = 0;i < n;i++){
			if(inIndex == _mList.get(i)){
				_mList.remove(i);
				mSave(inContext);
				break;
			}
		}
	}
}
