/*
 * Stream helpers: a close that ignores errors, and a whole-stream read into a string in a named
 * charset. LoadString leaves its stream open for the caller to close.
 */
package com.example.android.apis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

//==============================
//	JMMFile
//==============================
public class JMMFile
{
////////////////////////////////////////
//	CloseFile
////////////////////////////////////////
public static void CloseFile(InputStream inStream)
{
	if( inStream == null )	return;
	try {
		inStream.close();
	}
	catch( IOException e ) {
	}
}

////////////////////////////////////////
//	LoadString
////////////////////////////////////////
// Reads the whole stream; "UTF16" names UTF-16 with a byte order mark. Null when it can't be read.
public static String LoadString(InputStream inStream, String inCode)
{
	if( inStream == null )	return null;
	try {
		ByteArrayOutputStream	out = new ByteArrayOutputStream();
		byte[]	buf = new byte[4096];
		int	n;
		while( (n = inStream.read(buf)) > 0 )	out.write(buf, 0, n);
		// An unknown charset name raises UnsupportedEncodingException, which is an IOException, so
		// it also gives null. Java's UTF-16 decoder takes the byte order from the mark and assumes
		// big-endian without one.
		String	str = out.toString("UTF16".equals(inCode) ? "UTF-16" : inCode);
		// A BOM left by a decoder that keeps it is dropped.
		return ( str.length() > 0 && str.charAt(0) == '\ufeff' ) ? str.substring(1) : str;
	}
	catch( IOException e ) {
		return null;
	}
}

}
