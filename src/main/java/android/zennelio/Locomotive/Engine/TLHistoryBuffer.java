/*
 * Holds one TLHistory per database id, with slot i loaded for database i, and sends each call to
 * the right slot or to every slot.
 */
package android.zennelio.Locomotive.Engine;

import android.content.Context;

/** 履歴クラス */
public class TLHistoryBuffer{
	final TLHistory[] _mBuffer;
	public TLHistoryBuffer(Context inContext,final int inCount){
		_mBuffer = new TLHistory[inCount];
		for(int i = 0;i < inCount;i++){
			_mBuffer[i] = new TLHistory(inContext,i);
		}
	}
	
	/**
	 * Offers every word to every history, and each history keeps only words from its own database.
	 */
	public void Add(Context inContext,final int inId,final TLWord[] inWord){
		final int n = _mBuffer.length;
		for(int i = 0;i < n;i++){
			_mBuffer[i].Add(inContext,inWord);
		}
	}
	public void Add(Context inContext,final int inDBId,final int inIndex,final String inFFF){
		// inDBId indexes the array directly, so an id outside 0 to count-1 throws, unlike GetAt,
		// which returns null.
		_mBuffer[inDBId].Add(inContext,inDBId,inIndex,inFFF);
	}
	public int GetCount(){ 
		return _mBuffer.length; 
	}
	public TLHistory GetAt(int inIndex){ 
		return ((inIndex >= 0) && (_mBuffer.length > inIndex)) ? _mBuffer[inIndex] : null; 
	}
	public void RemoveAll(Context inContext){
		int n = _mBuffer.length;
		for(int i = 0;i < n;i++){
			_mBuffer[i].RemoveAll(inContext);
		}
	}
	
	/**
	 * The total number of stored indexes across all databases.
	 */
	public int AllCount(){
		int ret = 0;
		final int n = _mBuffer.length;
		for(int i = 0;i < n;i++){
			ret += _mBuffer[i].GetCount();
		}
		return ret;
	}
	
	public boolean Is(int db,int id){
		return _mBuffer[db].Is(id);
	}
	
	public void Delete(Context inContext,int inDB,int inIndex){
		_mBuffer[inDB].Delete(inContext, inIndex);
	}
}
