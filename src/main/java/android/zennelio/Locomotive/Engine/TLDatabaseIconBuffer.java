/*
 * Loads icon groups from icon_group.txt and icon entries from icon_data.txt at construction, then
 * rewrites each group name to include its entry count. Entries are served all at once, by group
 * number, or by a text match through Find, which relies on MDATA.Check.
 */
package android.zennelio.Locomotive.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.util.ArrayList;
import java.util.List;

class TLDatabaseIconBuffer{

//--------------------------------------------------

public class MDATA{

public final int _mId;
public final int _mGroup;
public final String _mName;
public final String _mLink;
public final int _mSeek;
public final String _mHelp;
public final String _mTeam;
public final String _mFFF;

MDATA(int inId, int inGroup, String inName, String inLink, int inSeek, String inHelp, String inTeam,String inFFF){
	_mId=inId;
	_mGroup=inGroup;
	_mName=inName;
	_mLink=inLink;
	_mSeek=inSeek;
	_mHelp=inHelp;
	_mTeam=inTeam;
	_mFFF=inFFF;
}

/**
 * An entry is kept only when its help text is non-empty and its seek value is nonzero.
 */
public boolean Is(){return !JMM.strIsEmpty(_mHelp) && (_mSeek!=0);}

/**
 * True when the key occurs in the name or the help text, or when the name occurs inside the key,
 * so a longer query that contains a whole name still matches.
 */
public boolean Check(String inKey){
	if(_mName.indexOf(inKey)>=0 || _mHelp.indexOf(inKey)>=0) return true;
	if(inKey.indexOf(_mName)>=0) return true;
	return false;
}

public CharSequence GetText(){return _mName+"\r\n"+_mHelp;}
public String Speak(){return String.format("%s。()。()%s",_mName,_mHelp);}

}

//--------------------------------------------------

private final List<MDATA> _mBuffer=new ArrayList<MDATA>();
private final List<String> _mGroup=new ArrayList<String>();

//--------------------------------------------------

public String[] GetGroupName(){
	int n=_mGroup.size();
	return _mGroup.toArray(new String[n]);
}

/**
 * Group 0 returns every entry, as an empty array if there are none; any other group returns its
 * own entries, or null when none match.
 */
public MDATA[] GetData(int inGroup){
	List<MDATA> ret=new ArrayList<MDATA>();
	int n=_mBuffer.size();
	if(inGroup!=0){
		for(int i=0;i<n;i++)
			if(inGroup==_mBuffer.get(i)._mGroup)
				ret.add(_mBuffer.get(i));
		int k=ret.size();
		return (k==0)?null:ret.toArray(new MDATA[k]);
	}
	return _mBuffer.toArray(new MDATA[n]);
}

public int GetGroupCount(){return _mGroup.size();}

public MDATA[] Find(String inKey){
	int n=_mBuffer.size();
	List<MDATA> ret=new ArrayList<MDATA>();
	for(int i=0;i<n;i++){
		MDATA da=_mBuffer.get(i);
		if(da.Check(inKey))ret.add(da);
	}
	return (ret.size()==0)?null:ret.toArray(new MDATA[ret.size()]);
}

//--------------------------------------------------

public TLDatabaseIconBuffer(TLEngine inEngine){
	JMMStringArray csv=inEngine.LoadUTF16CSV("icon_group.txt");
	for(int i=0;i<csv.GetCount();i++){
		String str=csv.GetAt(i);if(str==null) continue;
		// Only field 1 of each line, the name, is kept; a group's number is its position among the
		// kept lines.
		str=JMM.strchr16(str, 1, '\t');if(str==null||JMM.strIsEmpty(str)) continue; 
		_mGroup.add(str);
	}
	int[] count=new int[_mGroup.size()];JMM.InitInt(count);
	csv=inEngine.LoadUTF16CSV("icon_data.txt");
	for(int i=0;i<csv.GetCount();i++){
		String str=csv.GetAt(i);if(str==null) continue;
		String id=JMM.strchr16(str,0,'\t');if(id==null) continue;
		String group=JMM.strchr16(str,1,'\t');if(group==null) continue;
		String name =JMM.strchr16(str,2,'\t');if(name==null) continue;
		String fff =JMM.strchr16(str,3,'\t');if(fff==null) continue;
		String link =JMM.strchr16(str,4,'\t');if(link==null) continue;
		String seek =JMM.strchr16(str,5,'\t');if(seek==null) continue;
		String help =JMM.strchr16(str,6,'\t');if(help==null) continue;
		int g=JMM.atoi(group);
		String team="";
		// The constructor's argument order differs from the file's field order: fff is read as
		// field 3 but passed last, and team is always empty.
		MDATA da=new MDATA(JMM.atoi(id),g,name,link,JMM.atoi(seek),help,team,fff);
		if(!da.Is()) continue;
		// Only a group number within the icon_group.txt line count is counted. count[0] also gets
		// every entry, so group 0 shows the total.
		_mBuffer.add(da);if(JMM.isinmath(count.length,g,0)) count[g]++;count[0]++;
	}
	// Example: group names X, Y, Z with two entries in group 1 and one in group 2 give counts
	// [3,2,1], so the names become "X (3)", "Y (2)" and "Z (1)".
	String[] gstr=this.GetGroupName();
	_mGroup.clear();
	for(int i=0;i<gstr.length;i++)
		_mGroup.add(String.format("%s (%d)",gstr[i],count[i]));
}

}
