/*
 * Tests a brush that fills the pixels joined to a start point and share its colour, and a surface
 * that owns a bitmap. Each test builds a small bitmap from a colour grid, runs the code, and
 * checks every pixel. The brush returns the count of pixels it painted. The surface recycles its
 * bitmap on Release only while it still holds it.
 */
package com.example.android.apis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bitmap brush and surface, library classes no screen calls. */
@RunWith(RobolectricTestRunner.class)
public class JMMGDITest {
	/**
	 * One-letter colours keep the test grids lined up as pictures.
	 */
	private static final int W = Color.WHITE, K = Color.BLACK, G = Color.GREEN, R = Color.RED;

	/**
	 * Each inner array is one row (y). The width comes from the first row, so all rows must be
	 * that long.
	 */
	private static Bitmap bitmap(int[][] rows) {
		Bitmap b = Bitmap.createBitmap(rows[0].length, rows.length, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length; x++) b.setPixel(x, y, rows[y][x]);
		return b;
	}

	/**
	 * Pixels are compared as hex strings, so a failure shows the full ARGB value and the x,y of
	 * the pixel.
	 */
	private static void assertPixels(int[][] rows, Bitmap b) {
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length; x++)
				assertEquals("pixel " + x + "," + y, Integer.toHexString(rows[y][x]), Integer.toHexString(b.getPixel(x, y)));
	}

	@Test
	public void brushFillsOnlyTheTouchedRegion() {
		Bitmap b = bitmap(new int[][]{
				{W, W, K, W, W},
				{W, W, K, W, G},
				{W, K, K, W, W}});

		// The fill starts at white (0,1) and takes the five whites left of the black column. The
		// whites on the right are cut off, so the call returns 5.
		assertEquals(5, JMMGDIBrush.Brush(b, 0, 1, R));
		assertPixels(new int[][]{
				{R, R, K, W, W},
				{R, R, K, W, G},
				{R, K, K, W, W}}, b);

		// a region of one pixel
		assertEquals(1, JMMGDIBrush.Brush(b, 4, 1, R));
		assertPixels(new int[][]{
				{R, R, K, W, W},
				{R, R, K, W, R},
				{R, K, K, W, W}}, b);
	}

	@Test
	public void brushLeavesTheBitmapWhenNothingIsToFill() {
		int[][] rows = {{W, K}, {K, W}};
		Bitmap b = bitmap(rows);
		// Painting a region with its own colour changes nothing and returns 0.
		assertEquals(0, JMMGDIBrush.Brush(b, 0, 0, W));
		// Here x=2 is outside the 2-pixel width, so the call returns 0 and leaves the bitmap
		// untouched.
		assertEquals(0, JMMGDIBrush.Brush(b, 2, 0, R));
		assertPixels(rows, b);
	}

	@Test
	public void surfaceRecyclesOnlyTheBitmapItStillHolds() {
		// A surface that creates its own bitmap recycles it on Release.
		JMMGDISurface held = new JMMGDISurface(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap kept = held.GetBitmap();
		held.Release();
		assertTrue(kept.isRecycled());

		JMMGDISurface given = new JMMGDISurface(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		Bitmap taken = given.GetBitmap();
		// Detach returns the same bitmap and clears the surface's reference, so the later Release
		// leaves it alive.
		assertSame(taken, given.Detach());
		assertNull(given.GetBitmap());
		given.Release();
		assertFalse(taken.isRecycled());
	}
}
