/*
 * Static helpers shared across the app. They cover field splitting and lenient integer parsing for
 * text data, range checks and clamping, and in-place shuffles from a shared or a seeded random
 * source. There are also small Android conveniences for toasts and sleeping. The only state kept
 * is the one Random that rand uses.
 */
package com.example.android.apis;

import android.content.Context;

import java.util.Random;

//==============================
//	JMM
//==============================
public class JMM
{
/**
 * Every rand call draws from this one unseeded sequence, so successive shuffles continue it rather
 * than restart it.
 */
private static final Random	_mRandom = new Random();

////////////////////////////////////////
//	strchr16
////////////////////////////////////////
// Field inIndex of inStr split at inKey: "a\tb\t\tc" gives "a", "b", "", "c", then null.
public static String strchr16(String inStr, int inIndex, char inKey)
{
	if( inStr == null || inIndex < 0 )	return null;
	int	start = 0;
	// Each pass moves start just past the next separator. If the separators run out before inIndex
	// fields are skipped, the result is null.
	for( int i=0; i<inIndex; i++ ) {
		start = inStr.indexOf(inKey, start);
		if( start < 0 )	return null;
		start++;
	}
	// With no further separator the field runs to the end, so the last field, or a text with no
	// separator at all, is returned whole.
	int	end = inStr.indexOf(inKey, start);
	return ( end < 0 ) ? inStr.substring(start) : inStr.substring(start, end);
}

////////////////////////////////////////
//	strmath16
////////////////////////////////////////
public static int strmath16(String inStr, int inIndex, char inKey)
{
	// A missing field comes back from strchr16 as null, which atoi turns into 0, so a short line
	// reads as zeros.
	return atoi(strchr16(inStr, inIndex, inKey));
}

////////////////////////////////////////
//	atoi
////////////////////////////////////////
// The leading integer after any spaces: " 12ab" gives 12, "-3" gives -3, "x1" gives 0.
public static int atoi(String inStr)
{
	if( inStr == null )	return 0;
	int	i = 0;
	int	n = inStr.length();
	while( i < n && Character.isWhitespace(inStr.charAt(i)) )	i++;
	boolean	minus = false;
	if( i < n && (inStr.charAt(i) == '-' || inStr.charAt(i) == '+') ) {
		minus = inStr.charAt(i) == '-';
		i++;
	}
	int	ret = 0;
	// Digits accumulate in an int with no bound check, so a value beyond the int range wraps
	// around without an error.
	for( ; i<n && inStr.charAt(i) >= '0' && inStr.charAt(i) <= '9'; i++ )
		ret = ret * 10 + (inStr.charAt(i) - '0');
	return minus ? -ret : ret;
}

////////////////////////////////////////
//	strIsEmpty
////////////////////////////////////////
public static boolean strIsEmpty(String inStr)
{
	return inStr == null || inStr.length() == 0;
}

////////////////////////////////////////
//	isinmath
////////////////////////////////////////
// True for inMin <= inValue < inMax, so inValue can index an array of inMax entries.
public static boolean isinmath(int inMax, int inValue, int inMin)
{
	// The arguments run max, value, min, with the minimum last; GetAt in JMMStringArray passes
	// (size, index, 0).
	return inValue >= inMin && inValue < inMax;
}

////////////////////////////////////////
//	inmathi
////////////////////////////////////////
// inValue clamped into inMin..inMax, both ends included.
public static int inmathi(int inMax, int inValue, int inMin)
{
	// When inMin is above inMax the second test wins: inmathi(5, 9, 7) first lowers 9 to 5, then
	// raises 5 to 7.
	if( inValue > inMax )	inValue = inMax;
	if( inValue < inMin )	inValue = inMin;
	return inValue;
}

////////////////////////////////////////
//	rand
////////////////////////////////////////
public static void rand(Object[] inArray)
{
	rand(inArray, inArray.length);
}
// Shuffles the first inCount entries only.
public static void rand(Object[] inArray, int inCount)
{
	// Math.min keeps the count inside the array. A count of 1, 0 or below leaves the array
	// untouched, because the loop needs i > 0.
	mShuffle(inArray, Math.min(inCount, inArray.length), _mRandom);
}
private static void mShuffle(Object[] inArray, int inCount, Random inRandom)
{
	// Walks down from the last counted slot, swapping each slot with a random one at or below it.
	// This makes every order of the first inCount entries equally likely.
	for( int i=inCount - 1; i>0; i-- ) {
		int	k = inRandom.nextInt(i + 1);
		Object	o = inArray[i];
		inArray[i] = inArray[k];
		inArray[k] = o;
	}
}

////////////////////////////////////////
//	SeedRand
////////////////////////////////////////
// The same seed always gives the same order.
public static void SeedRand(int inSeed, int[] inArray)
{
	// A new Random is made for each call, so the order depends only on the seed and the array
	// length, not on earlier calls.
	Random	r = new Random(inSeed);
	for( int i=inArray.length - 1; i>0; i-- ) {
		int	k = r.nextInt(i + 1);
		int	o = inArray[i];
		inArray[i] = inArray[k];
		inArray[k] = o;
	}
}

////////////////////////////////////////
//	InitInt
////////////////////////////////////////
public static void InitInt(int[] inArray)
{
	java.util.Arrays.fill(inArray, 0);
}

////////////////////////////////////////
//	Toast
////////////////////////////////////////
public static void Toast(Context inContext, String inText)
{
	android.widget.Toast.makeText(inContext, inText, android.widget.Toast.LENGTH_SHORT).show();
}

////////////////////////////////////////
//	Sleep
////////////////////////////////////////
public static void Sleep(long inTime)
{
	try {
		Thread.sleep(inTime);
	}
	catch( InterruptedException e ) {
		// Catching the exception clears the interrupt flag, so it is set again here for code
		// further up this thread; the sleep may have ended early.
		Thread.currentThread().interrupt();
	}
}

}
