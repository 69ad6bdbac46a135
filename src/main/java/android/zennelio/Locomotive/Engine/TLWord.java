/*
 * Holds one quiz question parsed from a tab-separated record. Init splits a text containing "(1)",
 * "(2)" and "(3)" into a stem (_mText) and up to three choices in _mItem, and maps the answer
 * field to a 0-based _mAssId. A question without a third choice is treated as O/X. AssSort may
 * later shuffle the choices while keeping _mAssId on the correct one. _mTestAss holds the user's
 * pick, -1 when unanswered, and IsOk compares it with _mAssId; the GetSpeak methods join pieces
 * with SPEAK_KEY.
 */
package android.zennelio.Locomotive.Engine;

import com.example.android.apis.JMM;

public class TLWord
{
	public static final char WORD_KEY = '\t';
	public static final int TITLE_GROUP = 2;
	public static final int TITLE_WORD = 3;
	private static final String SELECT3_KEY = "。";
   private static final String SPEAK_KEY = "。()";
   private static final int SELECT3_KEY_LEN = SELECT3_KEY.length();
   /**
    * Reads field TITLE_WORD (3), the same field Init reads into _mText, without building a TLWord.
    */
   public static String GetText(String inWordStr)
   {
      return (inWordStr == null) ? null: JMM.strchr16(inWordStr, TITLE_WORD, WORD_KEY);
   }
   
	public int _mDBIndex = 0;
	public int _mId = 0;
	public String _mText = null;
	public String _mSrcText = null;
	public String _mAss = null;
	/**
	 * Slots 0 to 2 hold choices that still begin with their "(n)" marker, which is why readers cut
	 * off 3 characters.
	 */
	private String[] _mItem = new String[4];

   public String _mTitleB = null;
	public String _mSrcData = null;
	public int _mSeek = 0;
	public int _mAssId = 0;
	public String _mFFF = null;
	public int _mGroup = 0;
	public String _mQAFile = null;
	public String _mQAText = null;
	public boolean _mIsLoadingOK = true;

	public int _mTestAss = -1;

	/**
	 * _mId comes from field 0 and is 1-based, so id 1 gives index 0.
	 */
	public int Index()
	{
		return (_mId - 1);
	}

	public void SetFFF(String inFFF)
	{
		_mFFF = inFFF;
	}

	/**
	 * Returns false on null data, an empty field 0, or a missing field 1 or 3. Choices, _mTitleB
	 * and the QA fields are cleared first so a reused object keeps nothing from the previous
	 * record.
	 */
	public boolean Init(int inDBIndex, String inData)
	{
		if(inData == null)
		   return false;
		_mDBIndex = inDBIndex;
		_mTitleB = null;
		_mQAFile = null;
		_mQAText = null;
		_mItem[0] = null;
		_mItem[1] = null;
		_mItem[2] = null;
		String str = JMM.strchr16(inData, 0, '\t');
		if (str == null || str.length() <= 0)
			return false;
		_mAss = JMM.strchr16(inData, 1, '\t');
		if(_mAss == null)
		   return false;

		_mText = JMM.strchr16(inData, 3, '\t');
		if(_mText == null)
		   return false;
		_mSrcData = inData;
		_mSrcText = _mText;

		String group = JMM.strchr16(inData, 2, '\t');
      if (group != null)
      {
         _mGroup = JMM.atoi(group);
      }

		// "Q?(1)a(2)b(3)c" gives _mItem "(1)a", "(2)b", "(3)c" and _mText "Q?"; _mIsLoadingOK ends
		// true only when all three markers were found.
		int id2 = _mText.indexOf("(1)");
      int id3 = _mText.indexOf("(2)");
      int id4 = _mText.indexOf("(3)");
      
      if(id2 != -1)
      {
         _mIsLoadingOK = false;
         if(id3 != -1)
         {
            _mItem[0] = _mText.substring(id2, id3);
            if(id4 != -1)
            {
               _mItem[1] = _mText.substring(id3, id4);
               _mItem[2] = _mText.substring(id4);
               CheckSelect();
            }
            if (_mItem[1] != null && _mItem[2] != null)
            {
               _mIsLoadingOK = true;
            }
         }
         _mText = _mText.substring(0, id2);
      }
		// O/X map to 0/1, and digits 1 to 3 map to 0 to 2; any other letter marks the load as
		// failed, but Init still returns true.
		switch (_mAss.charAt(0))
		{
		case 'X':
			_mAssId = 1;
			break;
		case 'O':
			_mAssId = 0;
			break;
		case '1':
			_mAssId = 0;
			break;
		case '2':
			_mAssId = 1;
			break;
		case '3':
			_mAssId = 2;
			break;
		default:
		   _mIsLoadingOK = false;
			break;
		}

		_mId = JMM.atoi(str);

		str = JMM.strchr16(inData, 5, '\t');
		if (str != null)
		{
			_mSeek = JMM.atoi(str);
		}

		str = JMM.strchr16(inData, 6, '\t');
		if (JMM.strIsEmpty(str) == false)
		{
			_mQAFile = str;
		}
		str = JMM.strchr16(inData, 7, '\t');
		if (JMM.strIsEmpty(str) == false)
		{
			_mQAText = str;
		}
		// Field 9 is used only when field 7 gave no QA text.
		if(_mQAText == null)
		{
		   str = JMM.strchr16(inData, 9, '\t');
		   if(JMM.strIsEmpty(str) == false)
		      _mQAText = str;
		}
		return true;
	}

	public String GetAss()
	{
		String ret = "";
		for (int i = 0; i < 3; i++)
		{
			if (_mItem[i] != null)
				ret += _mItem[i] + "\r\n";
		}
		return ret;
	}

	/** Shuffles the three choices and updates the answer index to follow the correct one. */
	public void AssSort()
	{
	   if(_mItem[0] != null && _mItem[1] != null && _mItem[2] != null)
	   {
   	   String ass = _mItem[_mAssId];
   	   JMM.rand(_mItem, 3);
   	   for(int i = 0; i < 3; i++)
   	   {
   	      if(ass == _mItem[i])
   	      {
   	         _mAssId = i;
   	         _mAss = "" + (_mAssId + 1);
   	         break;
   	      }
   	   }
	   }
	}

	/**
	 * Swaps the stored marker for one built from inId. Empty slots 0 and 1 give the O/X labels of
	 * a two-way question, and any other empty slot gives null.
	 */
	public String GetItem(int inId)
	{
	   if(_mItem[inId] != null)
	   {
	      return "(" + (inId + 1) + ")" + _mItem[inId].substring(3);
	   }
		switch (inId)
		{
		case 0:
			return "(O)";
		case 1:
			return "(X)";
		}
		return null;
	}

	public String GetItem2(int inId)
	{
		return _mItem[inId] != null ? ("(" + (inId + 1) + ")" + _mItem[inId].substring(3)) : null;
	}

	public boolean IsOk()
	{
		return (_mAssId == _mTestAss);
	}

	/**
	 * A question without a third choice reports O or X, and other questions report a 1-based
	 * number.
	 */
	public String GetTestAss()
	{
		String ret;
		if (-1 == _mTestAss)
		{
			return "未作答";
		}
		else if (_mItem[2] == null)
		{
			switch (_mTestAss)
			{
			case 0:
				ret = "O";
				break;
			case 1:
				ret = "X";
				break;
			default:
				ret = "";
				break;
			}
		}
		else
		{
			ret = "" + (_mTestAss + 1);
		}
		return ret;
	}

	/**
	 * An O/X question yields _mText only when the answer is O. Otherwise the stem and the correct
	 * choice without its marker are joined, so "Q" with "(2)b" gives "Q\r\nb".
	 */
	public String GetImageName()
	{
		String ret = null;
		if (_mItem[2] == null)
		{
			switch (_mAssId)
			{
			case 0:
				ret = _mText;
				break;
			case 1:
				break;
			}
		}
		else
		{
			String str = _mItem[_mAssId];
			if (str != null)
			{
			   if (3 < str.length())
			   {
			      if(_mText .length() != 0)
			      {
			         ret = _mText + "\r\n" + str.substring(3);
			      }
			      else
			      {
			         ret = str.substring(3);
			      }
			   }
			   else
			      ret = _mText;
			}
		}
		return ret;
	}

	public String GetSpeakTest()
	{
		if (_mText == null)
			return "";
		else if (_mText.length() == 0 && _mSeek != 0)
			return "這個圖示是";
		return _mText;
	}

	/**
	 * A multiple-choice answer is spoken as its number plus the choice text from its ')' onward;
	 * O/X questions use a fixed word for each answer.
	 */
	public String GetSpeakAss()
	{
	   String ret;
	   if(_mItem[2] != null)
	   {
	      String item = mAssChr(_mItem[_mAssId]);
	      if(item != null)
	      {
	         ret = String.format("(%d)。%s。", _mAssId + 1, item);
	      }
	      else
	         ret = _mItem[_mAssId];
	   }
	   else
	   {
	      if (_mAssId == 0)
            ret = "圈";
         else
            ret = "差";
	   }
		return "答案：" + ret;
	}

	/** Returns the part of the choice starting at its closing parenthesis, or null if there is none. */
	private String mAssChr(String inStr)
	{
	   int pos = inStr.indexOf(')');
	   if (pos < 0)
	      return null;
      return inStr.substring(pos);
	}

   public String GetSpeakItem()
   {
      String ret;
      if (_mItem[0] == null)
         ret = "";
      else if (_mItem[1] == null)
         ret = "";
      else if (_mItem[2] == null)
         ret = "";
      else
      {
         ret = "";
         for (int i = 0; i < 3; i++)
         {
            String item = mAssChr(_mItem[i]);
            if(item != null)
               ret += String.format("(%d)%s。()", i + 1, item);
            else
               ret += _mItem[i];
         }
      }
      return ret;
   }

	public String GetSpeakTitleB()
	{
		return (JMM.strIsEmpty(_mTitleB)) ? "" : _mTitleB;
	}

	public String GetSpeakTestAndAss()
	{
		return GetSpeakTest() + SPEAK_KEY + GetSpeakAss() + SPEAK_KEY + GetSpeakTitleB();
	}

   public String GetSpeakTestAndItem()
   {
      return GetSpeakTest() + SPEAK_KEY + GetSpeakItem() + SPEAK_KEY + GetSpeakTitleB();
   }

   public String GetSpeakTestItemAndAss()
   {
      return GetSpeakTestAndItem() + SPEAK_KEY + GetSpeakAss();
   }

	public TLWord()
	{
	}

   /**
    * A group of 0 matches every question.
    */
   public boolean CheckGroup(int inGroup)
   {
      return (inGroup == 0 || inGroup == _mGroup);
   }

   /** Moves any text after the first full stop of choice (3) into _mTitleB. */
   public void CheckSelect()
   {
      String inSelect = _mItem[2];
      // This only acts when slot 2 starts with "(3)" and has a full stop followed by more than one
      // character: "(3)c。 note" leaves "(3)c。" in slot 2, and _mTitleB becomes "note" with its
      // leading space removed.
      if(JMM.strIsEmpty(inSelect) || inSelect.indexOf("(3)") != 0)
         return;
      int id = inSelect.indexOf(SELECT3_KEY);
      if(id == -1)
         return;         
      if(inSelect.length() > id + SELECT3_KEY_LEN + 1)
      {
         _mItem[2] = inSelect.substring(0, id + 1);
         _mTitleB = inSelect.substring(id + SELECT3_KEY_LEN);
         if(_mTitleB != null && _mTitleB.length() > 0 &&
               ' ' == _mTitleB.charAt(0))
            _mTitleB = _mTitleB.substring(1);
         if(JMM.strIsEmpty(_mTitleB))
            _mTitleB = null;
      }
   }
}
