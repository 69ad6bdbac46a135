/*
 * Loads the word-quiz data at construction from UTF-16 asset files: titles from title00.txt, each
 * with its own word list, then groups from group.txt, tests from test.txt, and an icon buffer, and
 * finally builds the history and last-title buffers from the loaded titles. A title's index in
 * _mTitle is its database id, and that same index picks its word list in _mDBWord and its history
 * entry. GetTestWord draws quiz words for a test, ordering each bank through mGetTestWord by
 * history and last-title counts, while GetWord searches every bank by keyword. The Get accessors
 * for titles, tests, groups and word lists return null when the index is out of range.
 */
package android.zennelio.Locomotive.Engine;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TLDatabase {

//--------------------------------------------------

private class MTestId{
	public final int _mId;
	public int _mCount=0;
	public MTestId(int inId){_mId=inId;}
}

//--------------------------------------------------

private final TLEngine _mTLEngine;

private final List<TLTitle> _mTitle=new ArrayList<TLTitle>();
private final List<TLTest>  _mTest =new ArrayList<TLTest>();
private final TLDatabaseIconBuffer _mIconBuffer;
private final JMMStringArray _mDBName;
/**
 * Indexed by database id and sized from the title00.txt line count, so slots past GetCount() stay
 * null when titles are rejected.
 */
private final JMMStringArray[] _mDBWord;
private final List<TLDatabaseGroup> _mDBGroup=new ArrayList<TLDatabaseGroup>();
private final TLHistoryBuffer _mDBHistory;
private final TLLastTitleBuffer _mLastBuffer;

//--------------------------------------------------

public TLLastTitleBuffer GetLastBuffer(){return _mLastBuffer;}

//--------------------------------------------------

public TLHistoryBuffer GetHistoryBuffer(){return _mDBHistory;}

public TLHistory GetHistory(int inDBId){return _mDBHistory.GetAt(inDBId);}

public TLDatabaseIconBuffer GetItemBuffer(){return _mIconBuffer;}

public JMMStringArray DBName(){return _mDBName;}

/**
 * Returns the group names in group.txt order, or null when no group was loaded.
 */
public String[] GetGroupStringArray(){
	final int n=_mDBGroup.size();
	if(n==0) return null;
	final String[]ret=new String[n];
	for(int i=0;i<n;i++)
		ret[i]=_mDBGroup.get(i)._mName;
	return ret;
}

/**
 * Reads each group.txt line as tab-separated fields: 0 is the group number, 1 the name and 2 the
 * nickname. Null or empty lines, and lines missing a field, are skipped, so list indexes count
 * only the accepted lines.
 */
private void mGetGroup(JMMStringArray inGroupCSV){
	List<TLDatabaseGroup> list=_mDBGroup;
	final int n=inGroupCSV.GetCount();
	for(int i=0;i<n;i++){
		String str=inGroupCSV.GetAt(i);
		if(str==null || JMM.strIsEmpty(str)) continue;
		String s0=JMM.strchr16(str, 0, '\t');
		if(s0==null) continue;
		String s1=JMM.strchr16(str, 1, '\t');
		if(s1==null) continue;
		String s2=JMM.strchr16(str, 2, '\t');
		if(s2==null) continue;
		list.add(new TLDatabaseGroup(s1, JMM.atoi(s0), s2));
	}
}

/**
 * Index 0 always yields 0, whatever the first group's number is; an out-of-range index also yields
 * 0.
 */
public int GetGroupId(int inIndex){
	return (inIndex==0)?0:(GetGroupData(inIndex)==null)?0:GetGroupData(inIndex)._mGroup;
}

public int GetGroupCount(){return _mDBGroup.size();}

public TLDatabaseGroup GetGroupData(int inIndex){
	if(inIndex<0 || inIndex>=_mDBGroup.size()) return null;
	return _mDBGroup.get(inIndex);
}

/**
 * Bounded by the title count rather than the array length, so the null slots past the last
 * accepted title are never returned.
 */
public JMMStringArray GetDatabase(int inDBId){
	if(inDBId<0 || inDBId>=_mTitle.size()) return null;
	return _mDBWord[inDBId];
}

public TLTitle GetTitle(int inDBId){
	if(inDBId<0 || inDBId>=_mTitle.size()) return null;
	return _mTitle.get(inDBId);
}

public TLTest GetTest(int inId){
	if(inId<0 || inId>=_mTest.size()) return null;
	return _mTest.get(inId);
}

/**
 * Collects tests from id 0 upward until GetTest returns null, which covers the whole list, and
 * returns their _mItem strings, or null when no test loaded.
 */
public String[] GetTestItem(){
	ArrayList<TLTest> buffer=new ArrayList<TLTest>();
	for(int i=0;;i++){
		TLTest test=GetTest(i);
		if(test==null) break;
		buffer.add(test);
	}
	if(buffer.size()<=0) return null;
	String out[]=new String[buffer.size()];
	for(int i=0;i<buffer.size();i++)
		out[i]=buffer.get(i)._mItem;
	return out;
}

public int GetCount(){return _mTitle.size();}

public String LoadQA(final String inFile){return _mTLEngine.LoadUTF16String("QA/"+inFile);}

/**
 * Lists the QA asset folder, loads each file through LoadQA and prefixes its text with the file
 * name and a blank line; files that load as null are dropped. Returns null when nothing loads or
 * when the listing throws IOException.
 */
public String[] GetQA(){
try{
	String[] list=_mTLEngine.GetActivity().getAssets().list("QA");
	final int n=list.length;
	List<String> ret=new ArrayList<String>();
	for(int i=0;i<n;i++){
		String str=LoadQA(list[i]);
		if(str==null) continue;
		ret.add(list[i]+"\r\n\r\n"+str);
	}
	return (ret.size()>0)?ret.toArray(new String[ret.size()]):null;
}catch(IOException e){}
return null;
}

/**
 * Returns the bank's indexes in draw order. Example with 4 words, a last-title buffer [2,0,1] and
 * history holding id 3: the counts become [2,0,1,-1] and the sort yields 3,1,2,0, so history words
 * come first and the least-used words follow.
 */
private int[]mGetTestWord(int inDBID,final int inDBCount,final boolean inIsMylove,final boolean inIsLastTitle){
	int[]ret=new int[inDBCount];
	final MTestId[]id=new MTestId[inDBCount];
	for(int i=0;i<inDBCount;i++)
		id[i]=new MTestId(i);
	if(inIsLastTitle){
		final int[] array=GetLastBuffer().GetBuffer(inDBID);
		// The stored buffer may be shorter or longer than the bank; only the overlap is copied,
		// and the rest keep count 0.
		final int n=Math.min(array.length, id.length);
		for(int i=0;i<n;i++)
			id[i]._mCount=array[i];
	}
	if(inIsMylove){
		final TLHistory hi=GetHistory(inDBID);
		if(hi!=null){
			final Integer[] array=hi.GetArray();
			for(int i=0;i<array.length;i++){
				final int tid=array[i];
				// History ids that fail the isinmath range test against the bank size are ignored,
				// which keeps id[tid] in bounds.
				if(!JMM.isinmath(inDBCount, tid, 0))continue;
				id[tid]._mCount=-1;
			}
		}
	}
	// rand runs before the sort, and the sort swaps only on a strictly greater count, so words
	// with equal counts keep the order rand leaves.
	JMM.rand(id);
	// bubble sort by _mCount so the lowest counts come first
	for(boolean next=true;next;){
		next=false;
		for(int i=0;i<(id.length-1);i++){
			MTestId a=id[i+0];
			MTestId b=id[i+1];
			if(a._mCount>b._mCount){
				next=true;
				id[i+0]=b;
				id[i+1]=a;
			}
		}
	}
	for(int i=0;i<inDBCount;i++)
		ret[i]=id[i]._mId;
	return ret;
}

/**
 * inMode picks the test. For each of the test's entries, up to _mCount words are taken from that
 * entry's bank in mGetTestWord order and written into one shared array through m. Each accepted
 * word gets the title's _mFFF, plus AssSort when inAssSort is nonzero. If fewer words are filled
 * than GetTestCount(), or any line fails Init, a toast shows the title count, filled count and
 * error count; unfilled slots remain fresh TLWord objects.
 */
public TLWord[] GetTestWord(
	final int inMode,
	final int inAssSort,
	final boolean inIsMylove,
	final boolean inIsLastTitle){
	TLTest test=GetTest(inMode);
	final int testcount=test.GetTestCount();
	TLWord[] word=new TLWord[testcount];
	int k;
	int m,s,i;
	for(k=0;k<testcount;k++)
		word[k]=new TLWord();
	final int titlecount=test.GetCount();
	int err=0;
	for(s=0,m=0;s<titlecount;s++){
		TLTest.MData testdata=test.GetData(s);
		if(testdata==null) continue;
		final int dbid=testdata._mDBId;
		final TLTitle title=GetTitle(dbid);
		JMMStringArray db=_mDBWord[testdata._mDBId];
		final int dbcount=db.GetCount();
		int r[]=mGetTestWord(dbid,dbcount,inIsMylove,inIsLastTitle);
		// k counts accepted words and i walks the shuffled order. A line that fails Init costs no
		// slot; the loop just tries the next one, and stops at the end of the bank.
		for(k=0,i=0;k<testdata._mCount && i<dbcount;i++){
			TLWord word1=word[m];
			String line=db.GetAt(r[i]);
			if(!word1.Init(dbid,line)){
				err++;
				continue;
			}
			if(inAssSort!=0) word[m].AssSort();
			word[m].SetFFF(title._mFFF);
			m++;k++;
		}
	}
	if(testcount!=m || err>0)
		_mTLEngine.ShowToast(String.format("出題錯誤：(%d/%d/%d)",titlecount,m,err));
	return word;
}

/**
 * Titles with a non-empty _mFFF are left out of search. A line matches when it contains any
 * keyword; the break after the first match adds each line at most once, and only if Init accepts
 * it.
 */
private void mGetWord(List<TLWord> outList,int inDBID,String[] inKeyword){
	TLTitle title=_mTitle.get(inDBID);
	if(!JMM.strIsEmpty(title._mFFF)) return;
	final JMMStringArray dbword=_mDBWord[inDBID];
	final int wordn=dbword.GetCount();
	final int keyn=inKeyword.length;
	for(int i=0;i<wordn;i++){
		String str=dbword.GetAt(i);
		if(JMM.strIsEmpty(str)) continue;
		for(int k=0;k<keyn;k++){
		if(str.indexOf(inKeyword[k])<0) continue;
			TLWord word=new TLWord();
			if(word.Init(inDBID, str)) outList.add(word);
			break;
		}
	}
}

/**
 * Returns null for a null or empty keyword array, or when nothing matches; results run in title
 * order, then line order.
 */
public TLWord[] GetWord(String[] inKeyword){
	if(inKeyword==null) return null;
	final int n=inKeyword.length;
	if(n==0) return null;
	List<TLWord> list=new ArrayList<TLWord>();
	for(int i=0;i<_mTitle.size();i++) mGetWord(list,i,inKeyword);
	final int count=list.size();
	return (count>0)? list.toArray(new TLWord[count]):null;
}

//--------------------------------------------------

public TLDatabase(TLEngine inEngine){
	_mTLEngine=inEngine;
	_mIconBuffer=new TLDatabaseIconBuffer(inEngine);
	// Titles are loaded before the history buffer, which is sized from GetCount(). A title that
	// fails Is() is reported and not added; word lists are stored at their title's index.
	JMMStringArray csv=inEngine.LoadUTF16CSV("title00.txt");
	int n=csv.GetCount();
	_mDBName=new JMMStringArray();
	mGetGroup(inEngine.LoadUTF16CSV("group.txt"));
	_mDBWord=new JMMStringArray[n];
	for(int i=0;i<n;i++){
		TLTitle title=new TLTitle(csv.GetAt(i));
		if(title.Is()){
			_mDBWord[_mTitle.size()]=inEngine.LoadUTF16CSV(title._mFile);
			_mDBName.Add(title._mName);
			_mTitle.add(title);
		}
		else inEngine.ShowToast("title:"+i+"is error");
	}
	{
	// Every test line is run through Check and any message is toasted, even for lines that Is()
	// accepts; only lines passing Is() join _mTest, so a test id is its position among the
	// accepted lines.
	csv=inEngine.LoadUTF16CSV("test.txt");
	n=csv.GetCount();
	String err;
	for(int i=0;i<n;i++){
		TLTest test=new TLTest(csv.GetAt(i));
		if(test.Is()) _mTest.add(test);
		err=test.Check();if(err!=null) inEngine.ShowToast(err);
	}}
	_mDBHistory=new TLHistoryBuffer(inEngine.GetActivity(), this.GetCount());
	// Created last and handed this database.
	_mLastBuffer=new TLLastTitleBuffer(this,inEngine.GetActivity());
}

}
