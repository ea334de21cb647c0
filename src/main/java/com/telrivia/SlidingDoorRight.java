/*
 * Sliding door whose leaf strip is drawn pushed past the opening's start.
 */
package com.telrivia;

class SlidingDoorRight extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.sliding/r";
	}

	@Override
	public float getDepth()
	{
		return 0.9f;
	}
	
	@Override
	protected void drawSymbol()
	{
		drawPanel(0.00f, 0.20f, 0, 0, fillColor, 2);
		// For a 100-px opening the strip runs from -90 px to 10 px along the wall, mirroring the
		// left-hand door.
		drawPanel(-0.08f, 0.04f, -unitLength * 0.90f, unitLength * 0.90f, 0xff808080, 0);
	}

	@Override
	protected void drawBody()
	{
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);

		// Leaf shape offset toward the right, mirroring the left-hand symbol.
		fillQuad(-0.05f, -0.53f, +0.5f, +0.53f, -0.53f, +0.5f, 0xff305068);
	}
}
