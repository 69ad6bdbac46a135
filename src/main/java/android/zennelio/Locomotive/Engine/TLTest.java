/*
 * Parses one tab-separated test definition into an item name, start and end values, a declared
 * question count, a word list and a text. The word list is split into (database id, count) pairs
 * kept in _mWordBuffer, which callers read through GetCount and GetData. Check validates the pairs
 * against the declared count.
 */
package android.zennelio.Locomotive.Engine;

import com.example.android.apis.JMM;

import java.util.ArrayList;
import java.util.List;

public class TLTest
{
	/**
	 * One word-list pair; Check adds up the _mCount values of all pairs.
	 */
	public class MData
	{
	   public final int _mDBId;
	   public final int _mCount;
	   
	   public MData(int inDBId, int inCount)
	   {
	      _mDBId = inDBId;
	      _mCount = inCount;
	   }
	}

	public final String _mItem;
	public final String _mText;
	private final List<MData> _mWordBuffer;
	private final int _mStart;
	private final int _mEnd;
	private final int _mTestCount;

	public TLTest(String inData)
	{
	   _mWordBuffer = new ArrayList<MData>();
		// Field layout: 0 item, 1 start, 2 end, 3 test count, 4 word list, 5 text.
		_mItem = JMM.strchr16(inData, 0, '\t');
		_mText = JMM.strchr16(inData, 5, '\t');
		_mStart = JMM.strmath16(inData, 1, '\t');
		_mEnd = JMM.strmath16(inData, 2, '\t');
		_mTestCount = JMM.strmath16(inData, 3, '\t');

		String str = JMM.strchr16(inData, 4, '\t');
		mInitWordData(str);
	}

	/** Parses a comma-separated list of "dbid-count" pairs. */
	private void mInitWordData(String inData)
	{
		// Entries are read by increasing index until the first empty one or the first count of
		// zero or less, so pairs after such an entry are ignored; "3-10,5-5" gives (3,10) and
		// (5,5).
		if (JMM.strIsEmpty(inData) == false)
		{
			int i = 0;
			for (;;)
			{
				String str = JMM.strchr16(inData, i++, ',');
				if (JMM.strIsEmpty(str))
				   break;
				int dbid = JMM.strmath16(str, 0, '-');
				int count = JMM.strmath16(str, 1, '-');
				if(count <= 0)
				   break;
				_mWordBuffer.add(new MData(dbid, count));
			}
		}
	}
	public int GetTestCount()
	{
	   return _mTestCount;
	}

	public boolean Is()
	{
		return _mWordBuffer.size() > 0;
	}

	public int GetCount()
	{
	   return _mWordBuffer.size();
	}

	public MData GetData(int inIndex)
	{
	   return _mWordBuffer.get(inIndex);
	}

   /**
    * Returns an error message when there are no pairs or the counts don't add up, and null
    * otherwise; for the pairs (3,10) and (5,5) the test count must be 15.
    */
   public String Check()
   {
      if(_mWordBuffer.size() == 0)
         return "TLTest:沒有題目資料";
      int n = 0;
      for(int i = 0; i < _mWordBuffer.size(); i++)
      {
         n += _mWordBuffer.get(i)._mCount;
      }
      return n != _mTestCount ? "TLTest:題目數量與資料不合" : null;
   }
}
