/*
 * Parses one tab-separated title record into name, file, FFF, help text and a group flag that is
 * true when field 4 is nonzero; Is accepts the title only when its file field is non-empty.
 */
package android.zennelio.Locomotive.Engine;

import com.example.android.apis.JMM;

public class TLTitle
{
	public final String _mName;
	public final String _mFile;
	public final String _mFFF;
	public final String _mHelp;
	public final boolean _mIsGroup;

	public TLTitle(String inData)
	{
		_mName = JMM.strchr16(inData, 0, '\t');
		_mFile = JMM.strchr16(inData, 1, '\t');
		_mFFF = JMM.strchr16(inData, 2, '\t');
		_mHelp = JMM.strchr16(inData, 3, '\t');
		_mIsGroup = (0 != JMM.strmath16(inData, 4, '\t'));
	}
	public boolean Is()
	{
	   return JMM.strIsEmpty(_mFile) == false;
	}
}
