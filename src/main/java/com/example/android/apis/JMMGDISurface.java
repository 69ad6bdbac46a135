/*
 * Holds one bitmap and owns it. Release recycles it, Attach recycles the current bitmap before
 * taking a new one, and Detach hands the bitmap back without recycling it. Finalization also calls
 * Release.
 */
package com.example.android.apis;

import android.graphics.Bitmap;

//==============================
//	JMMGDISurface
//==============================
public class JMMGDISurface
{
private Bitmap	_mBitmap;

////////////////////////////////////////
//	Construct
////////////////////////////////////////
public JMMGDISurface()
{
	_mBitmap = null;
}
public JMMGDISurface(int inWidth, int inHeight, Bitmap.Config inConfig)
{
	_mBitmap = Bitmap.createBitmap(inWidth, inHeight, inConfig);
}
public JMMGDISurface(Bitmap inBMP)
{
	_mBitmap = inBMP;
}

////////////////////////////////////////
//	finalize
////////////////////////////////////////
@Override
public void finalize()
{
	Release();
}

////////////////////////////////////////
//	Release
////////////////////////////////////////
public void Release()
{
	if( _mBitmap != null )	_mBitmap.recycle();
}

////////////////////////////////////////
//	Attach
////////////////////////////////////////
public void Attach(Bitmap inBMP)
{
	// Recycling first keeps the replaced bitmap from lingering unreleased.
	Release();
	_mBitmap = inBMP;
}

////////////////////////////////////////
//	Detach
////////////////////////////////////////
public Bitmap Detach()
{
	Bitmap	retBitmap = _mBitmap;
	// Hand ownership to the caller without recycling the bitmap
	_mBitmap = null;
	return retBitmap;
}

////////////////////////////////////////
//	GetBitmap
////////////////////////////////////////
public Bitmap GetBitmap()
{
	// Ownership is not transferred: the returned bitmap is still recycled by a later Release or
	// Attach here.
	return _mBitmap;
}

}
