/*
 * Keeps, for each database, an int per entry that counts how often that entry's index was passed
 * to Save, sized from the database's entry count and stored as a CSV named from KEY plus the
 * database id. Save increments the counters for valid words and writes only the databases it
 * touched, and Reset zeros and writes every database. GetData returns -2 when the database id
 * fails the JMM.isinmath check and -1 when the index does.
 */
package android.zennelio.Locomotive.Engine;

import android.content.Context;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.File;

/** 出題履歴クラス */
public class TLLastTitleBuffer {
	public TLLastTitleBuffer(TLDatabase inDatabase,Context inContext){
		_mContext = inContext;
		
		final int n = inDatabase.GetCount();
		_mBuffer = new MDATA[n];
		for(int i = 0;i < n;i++){
			final JMMStringArray db = inDatabase.GetDatabase(i);
			_mBuffer[i] = new MDATA(inContext,i,db.GetCount());
		}
	}
	private final MDATA[] _mBuffer;
	private final Context _mContext;
	private void mSave(){
		for(int i = 0;i < _mBuffer.length;i++){
			_mBuffer[i].Save(_mContext);
		}
	}
	public void Reset(){
		for(int i = 0;i < _mBuffer.length;i++){
			_mBuffer[i].Reset(_mContext);
		}
	}
	public int[] GetBuffer(int inDBID){
		return _mBuffer[inDBID].GetBuffer();
	}		
	public int GetData(TLWord inWord){
		return GetData(inWord._mDBIndex, inWord.Index());
	}
	public int GetData(final int inDBID,final int inIndex){
		if(JMM.isinmath(_mBuffer.length,inDBID,0)){
			return _mBuffer[inDBID].GetData( inIndex);
		}
		return -2;
	}
	public void Save(TLWord[] inWord){
		final int dbcount = _mBuffer.length;
		final int n = inWord.length;
		int id;
		TLWord w;
		// Per-database touch counts. For example, words at database 0 indexes 3 and 3, plus
		// database 1 index 5, raise db 0's slot 3 by 2 and db 1's slot 5 by 1, and each database
		// is saved once.
		final int[] count = new int[_mBuffer.length];
		JMM.InitInt(count);
		
		for(int i = 0;i < n;i++){
			w = inWord[i];
			id = w._mDBIndex;
			// Words with a database id out of range or a negative index are skipped.
			if((JMM.isinmath(dbcount,id,0)) && (w.Index() >= 0)){
				_mBuffer[id].Add(w.Index());
				count[id]++;
			}
		}
		for(int i = 0;i < dbcount;i++){
			if(count[i] > 0){
				_mBuffer[i].Save(_mContext);
			}
		}
	}
	public class MDATA {
		private final int _mDBID;
		private static final String KEY = "TLLastTitle";
		private final int[] _mData;
		public MDATA(Context inContext,int inDBID,int inCount){
			
			_mDBID = inDBID;
			_mData = new int[inCount];
			
			mLoad(inContext);
		}
		/**
		 * Returns a copy, so callers can't alter the stored counts.
		 */
		public int[] GetBuffer(){
			final int n = _mData.length;
			final int[] ret = new int[n];
			System.arraycopy(_mData,0,ret,0,n);
			return ret;
		}		
		private File mGetFilesFile(Context inContext){
			return new File(inContext.getFilesDir(),KEY + _mDBID + ".csv");
		}
		public void Reset(Context inContext){
			JMM.InitInt(_mData);
			Save(inContext);
		}
		private void mLoad(Context inContext){
			JMMStringArray csv = new JMMStringArray();
			File file = mGetFilesFile(inContext);
			csv.LoadUTF8CSV(file.getPath());
			// Reads no more rows than the array holds; a shorter file leaves the remaining
			// counters at zero, and extra rows are ignored.
			final int n = Math.min(_mData.length,csv.GetCount());
			for(int i = 0;i < n;i++){
				_mData[i] = JMM.atoi(csv.GetAt(i));
			}
		}
		public void Save(Context inContext){
			JMMStringArray csv = new JMMStringArray();
			File file = mGetFilesFile(inContext);
			for(int i = 0;i < _mData.length;i++){
				csv.Add(""+ _mData[i]);
			}
			csv.SaveUTF8CSV(file.getPath());

		}
		public void Add(final int inIndex){
			if(JMM.isinmath(_mData.length,inIndex,0)){
				_mData[inIndex]++;
			}
		}
		public int GetData(final int inIndex){
			if(JMM.isinmath(_mData.length,inIndex,0)){
				return _mData[inIndex];
			}
			return -1;
		}
	}
}
