package com.dorralio.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.dorralio.geometry.Polygon2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AmbientOcclusionTest {

	/** Shadow alpha at the given depth inside a square of the given size, drawn with a 10 px border. */
	private static int alphaAt(int size, int radius, int depth) {
		Polygon2 square = new Polygon2();
		square.setRectangle(size, size);
		// A 10 px border on each side keeps any shadow drawn outside the edge inside the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(size + 20, size + 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.translate(10, 10);
		AmbientOcclusion.draw(canvas, square, radius);
		// Samples depth px inward from the left wall, halfway up.
		return Color.alpha(bitmap.getPixel(10 + depth, 10 + size / 2));
	}

	/** A room four times as large, with four times the radius, gets a band four times as wide. */
	@Test
	public void shadowBandScalesWithTheShape() {
		// 200 px fit the 512 px buffer as they are; 800 px are scaled down to it.
		int small = alphaAt(200, 20, 20);
		// Same relative depth, one radius from the wall, so both alphas must agree within 3
		// despite the scaling.
		int large = alphaAt(800, 80, 80);
		assertEquals(small, large, 3);
	}
}
