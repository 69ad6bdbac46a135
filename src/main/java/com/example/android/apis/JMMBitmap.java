/*
 * Decodes one image out of a packed stream. It skips forward to the wanted byte offset, then hands
 * the rest of the stream to BitmapFactory with a 16-bit pixel format (two bytes a pixel, no
 * alpha).
 */
package com.example.android.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

//==============================
//	JMMBitmap
//==============================
public class JMMBitmap
{
////////////////////////////////////////
//	LoadImageByFFF565
////////////////////////////////////////
// An image pack is a short header followed by images one after another; inSeek is the byte
// where the wanted image starts. Null when the stream is missing, too short or not an image.
public static Bitmap LoadImageByFFF565(InputStream inStream, int inSeek)
{
	if( inStream == null || inSeek < 0 )	return null;
	try {
		long	left = inSeek;
		while( left > 0 ) {
			long	n = inStream.skip(left);
			// skip may return 0 before the end of the stream. Reading a single byte tells a
			// stalled skip from the end and still moves forward by one.
			if( n <= 0 ) {
				if( inStream.read() < 0 )	return null;
				n = 1;
			}
			left -= n;
		}
	}
	catch( IOException e ) {
		return null;
	}
	BitmapFactory.Options	opt = new BitmapFactory.Options();
	opt.inPreferredConfig = Bitmap.Config.RGB_565;
	// The stream is neither closed nor rewound; it is left wherever decoding stopped.
	return BitmapFactory.decodeStream(inStream, null, opt);
}

}
