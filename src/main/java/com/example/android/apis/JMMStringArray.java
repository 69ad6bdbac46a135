/*
 * A list of strings with null-tolerant reads, removal by value or by emptiness, and line-file
 * input and output. Loading splits text at LF or CRLF and appends to whatever the list already
 * holds. Saving writes each entry followed by CRLF in UTF-8, so a saved file loads back to the
 * same non-null entries.
 */
package com.example.android.apis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

//==============================
//	JMMStringArray
//==============================
// A list of text lines, loaded from and saved to line files.
public class JMMStringArray
{
private final ArrayList<String>	_mList = new ArrayList<String>();

public void Add(String inStr)
{
	_mList.add(inStr);
}
public void AddString(int inIndex, String inStr)
{
	// An index outside 0..size makes ArrayList throw IndexOutOfBoundsException, unlike GetAt,
	// which returns null.
	_mList.add(inIndex, inStr);
}
// Null when inIndex is out of range.
public String GetAt(int inIndex)
{
	return JMM.isinmath(_mList.size(), inIndex, 0) ? _mList.get(inIndex) : null;
}
public int GetCount()
{
	return _mList.size();
}
public void RemoveAll()
{
	_mList.clear();
}
public void RemoveEmpty()
{
	// Scanning from the back means a removal never shifts an entry that is still to be checked.
	for( int i=_mList.size() - 1; i>=0; i-- )
		if( JMM.strIsEmpty(_mList.get(i)) )	_mList.remove(i);
}
// Removes every entry equal to inStr.
public void RemoveString(String inStr)
{
	// equals is called on inStr, so inStr must not be null, and null entries in the list are not
	// matched.
	for( int i=_mList.size() - 1; i>=0; i-- )
		if( inStr.equals(_mList.get(i)) )	_mList.remove(i);
}
// Null when empty.
public String[] ToArray()
{
	return _mList.isEmpty() ? null : _mList.toArray(new String[_mList.size()]);
}

////////////////////////////////////////
//	LoadCSV
////////////////////////////////////////
// Adds one entry a line of the text; a last empty line after the final line break is not added.
public void LoadCSV(InputStream inStream, String inCode)
{
	mAddLines(JMMFile.LoadString(inStream, inCode));
}
private void mAddLines(String inText)
{
	if( inText == null )	return;
	// The -1 limit keeps trailing empty strings. "a\r\nb\r\n" splits to "a", "b", "" and only that
	// final empty piece is dropped, while "a\r\n\r\n" keeps one empty entry. Empty text gives a
	// single empty piece and adds nothing. A lone \r stays inside its line.
	String[]	lines = inText.split("\r?\n", -1);
	int	n = lines.length;
	if( n > 0 && lines[n - 1].length() == 0 )	n--;
	for( int i=0; i<n; i++ )	_mList.add(lines[i]);
}

////////////////////////////////////////
//	LoadUTF8CSV
////////////////////////////////////////
// A missing or unreadable file adds nothing.
public void LoadUTF8CSV(String inPath)
{
	File	file = new File(inPath);
	if( !file.isFile() )	return;
	try {
		InputStream	in = new FileInputStream(file);
		mAddLines(JMMFile.LoadString(in, "UTF-8"));
		JMMFile.CloseFile(in);
	}
	catch( IOException e ) {
	}
}

////////////////////////////////////////
//	SaveUTF8CSV
////////////////////////////////////////
public boolean SaveUTF8CSV(String inPath)
{
	StringBuilder	sb = new StringBuilder();
	// Null entries are written as empty lines, and every line, the last one too, ends with CRLF.
	for( String s : _mList )	sb.append(s == null ? "" : s).append("\r\n");
	try {
		// Replaces any file already at inPath.
		FileOutputStream	out = new FileOutputStream(inPath);
		out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		return true;
	}
	catch( IOException e ) {
		return false;
	}
}

}
