/*
 * Sliding door whose leaf strip is drawn pushed past the opening's end.
 */
package com.telrivia;

class SlidingDoorLeft extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.sliding/l";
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
		// Insets of 0.9 and -0.9 unitLength shift the strip: for a 100-px opening it runs from 90
		// px to 190 px along the wall.
		drawPanel(-0.08f, 0.04f, unitLength * 0.90f, -unitLength * 0.90f, 0xff808080, 0);
	}

	@Override
	protected void drawBody()
	{
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);

		// Leaf shape drawn over the outline, offset toward the left.
		fillQuad(-0.53f, -0.53f, +0.5f, +0.05f, -0.53f, +0.5f, 0xff305068);
	}
}
