/*
 * Flood-fills a bitmap by repainting every four-way connected pixel that matches the seed pixel's
 * colour. The constructor copies the pixels into an int view of a byte buffer. Run does a
 * breadth-first fill on that copy, using two char buffers as a queue of x and y coordinates, then
 * writes the copy back into the bitmap. Brush wraps construction, one Run and Release.
 */
package com.example.android.apis;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.IntBuffer;

//==============================
//	JMMGDIBrush
//==============================
public class JMMGDIBrush
{
private ByteBuffer	_mByteBuffer;
private IntBuffer	_mIntBuffer;
private int			_mLeft;
private int			_mTop;
private int			_mRight;
private int			_mBottom;
private int			_mWidth;
/**
 * These are parallel coordinate queues: _mPosMax is the write end and Run's loop index is the read
 * end.
 */
private CharBuffer	_mXBuf;
private CharBuffer	_mYBuf;
private int			_mSrcColor;
private int			_mDestColor;
private int			_mSize;
private int			_mPosMax;
private Bitmap		_mBitmap;

////////////////////////////////////////
//	Construct
////////////////////////////////////////
public JMMGDIBrush(Bitmap inBMP)
{
	_mByteBuffer = null;
	_mIntBuffer = null;
	_mLeft = 0;
	_mTop = 0;
	_mRight = 0;
	_mBottom = 0;
	_mWidth = 0;
	_mSrcColor = 0;
	_mDestColor = 0;
	_mSize = 0;
	_mPosMax = 0;
	_mXBuf = null;
	_mYBuf = null;
	_mBitmap = inBMP;
	_mWidth = _mRight = inBMP.getWidth();
	_mBottom = inBMP.getHeight();
	// One 4-byte int per pixel, so the bitmap must use a 32-bit config.
	_mSize = _mRight * _mBottom + 10;
	_mByteBuffer = ByteBuffer.allocate( _mSize * 4 );
	_mBitmap.copyPixelsToBuffer(_mByteBuffer);
	((Buffer)_mByteBuffer).position(0);
	_mIntBuffer = _mByteBuffer.asIntBuffer();
	_mXBuf = CharBuffer.allocate(_mSize);
	_mYBuf = CharBuffer.allocate(_mSize);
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
	_mIntBuffer = null;
	_mByteBuffer = null;
	_mXBuf = null;
	_mYBuf = null;
	_mBitmap = null;
}

////////////////////////////////////////
//	mAdd
////////////////////////////////////////
private void mAdd(int inX, int inY)
{
	// Points outside the bitmap are dropped, and Run relies on this to reject a seed that lies off
	// the image.
	if( inX < _mLeft || inY < _mTop || inX >= _mRight || inY >= _mBottom )	return;
	_mXBuf.put(_mPosMax, (char)inX);
	_mYBuf.put(_mPosMax, (char)inY);
	_mPosMax++;
}

////////////////////////////////////////
//	mSel
////////////////////////////////////////
private boolean mSel(int inX, int inY)
{
	if( inX < _mLeft || inY < _mTop || inX >= _mRight || inY >= _mBottom )	return false;
	int	pp = inX + _mWidth * inY;
	// Masking with 0xffffff00 ignores the lowest-order byte of each 32-bit value, so pixels that
	// differ only there still match.
	int	col = _mIntBuffer.get(pp) & 0xffffff00;
	if( col != _mSrcColor )	return false;
	// Repainting before queueing stops the pixel from matching again, because the masked
	// destination colour differs from the source. Each pixel is therefore queued at most once, and
	// the queue fits in _mSize.
	_mIntBuffer.put(pp, _mDestColor);
	_mXBuf.put(_mPosMax, (char)inX);
	_mYBuf.put(_mPosMax, (char)inY);
	_mPosMax++;
	return true;
}

////////////////////////////////////////
//	mRun
////////////////////////////////////////
private void mRun(int inX, int inY)
{
	mSel(inX - 1, inY);
	mSel(inX    , inY - 1);
	mSel(inX + 1, inY);
	mSel(inX    , inY + 1);
}

////////////////////////////////////////
//	Run
////////////////////////////////////////
public int Run(int inX, int inY, int inColor)
{
	if( _mBitmap == null )	return 0;

	_mPosMax = 0;

	mAdd(inX, inY);
	// Nothing was queued, so the seed is off the bitmap.
	if( _mPosMax == 0 )	return 0;

	//色
	_mSrcColor = _mIntBuffer.get(inX + _mWidth * inY) & 0xffffff00;
	_mDestColor = inColor & 0xffffff00;
	// Filling with the source colour would change nothing.
	if( _mSrcColor == _mDestColor )	return 0;

	_mDestColor = inColor;
	_mIntBuffer.put(inX + _mWidth * inY, _mDestColor);

	int	i;
	// _mPosMax grows as mRun queues neighbours, so the loop ends only when the queued pixels add
	// no more.
	for( i=0; i<_mPosMax; i++ )	mRun(_mXBuf.get(i), _mYBuf.get(i));

	((Buffer)_mByteBuffer).position(0);
	_mBitmap.copyPixelsFromBuffer(_mByteBuffer);

	// Counts queue entries, one per painted pixel, the seed included.
	return i;
}

////////////////////////////////////////
//	Brush
////////////////////////////////////////
public static int Brush(Bitmap inBMP, int inX, int inY, int inColor)
{
	JMMGDIBrush	brush = new JMMGDIBrush(inBMP);
	int	total = brush.Run(inX, inY, inColor);
	brush.Release();
	return	total;
}

}
