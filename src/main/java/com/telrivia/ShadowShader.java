/*
 * Builds a LinearGradient that darkens both ends of a segment, and rebuilds it only when the
 * segment's endpoints change.
 */
package com.telrivia;

import android.graphics.LinearGradient;
import android.graphics.Shader;

class ShadowShader
{
	private static final int[] shadowColors = new int[] { 0x1e000000, 0x0e000000, 0x04000000, 0x00000000, 0x00000000, 0x04000000, 0x0e000000, 0x1e000000 };
	private static final float[] shadowStops = new float[] { 0.0f, 0.3333f, 0.6666f, 1.0f };
	private final float[] positions;
	LinearGradient gradient = null;
	private float startX;
	private float startY;
	private float endX;
	private float endY;

	public ShadowShader()
	{
		positions = new float[shadowStops.length * 2];
	}

	public void updateGradient(float x0, float y0, float x1, float y1, float length)
	{
		if (gradient == null || x0 != startX || y0 != startY || x1 != endX || y1 != endY)
		{
			startX = x0;
			startY = y0;
			endX = x1;
			endY = y1;
			
			final float fade = 0.75f; // strength of the gradient
			// Each fade band covers 0.75 × length pixels as a fraction of the span; e.g. length 12
			// over a 100-px span gives 0.09, so positions are 0, .03, .06, .09, .91, .94, .97, 1.
			final float scale = fade * length / (float)Math.hypot(x1 - x0, y1 - y0);
			for (int i = 0; i < shadowStops.length; i++)
			{
				positions[i] = shadowStops[i] * scale;
				positions[positions.length - 1 - i] = 1 - shadowStops[i] * scale;
			}
			gradient = new LinearGradient(x0, y0, x1, y1, shadowColors, positions, Shader.TileMode.CLAMP);
		}
	}
}
