/*
 * Immutable record of one group.txt line, holding its name, group number and nickname as built by
 * TLDatabase.mGetGroup.
 */
package android.zennelio.Locomotive.Engine;

public class TLDatabaseGroup{
	public final String _mName;
	public final int    _mGroup;
	public final String _mNickname;
	public TLDatabaseGroup(String inName,int inGroup,String inNickname){
		_mName=inName;
		_mGroup=inGroup;
		_mNickname=inNickname;
	}
}
