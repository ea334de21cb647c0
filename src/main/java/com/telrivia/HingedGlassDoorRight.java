/*
 * Glass door hinged at the opening's start, mirroring the left-hand version: swing arc, opening
 * fill, two gray jamb strips and a light pane.
 */
package com.telrivia;

class HingedGlassDoorRight extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.hinged.glass/r";
	}

	@Override
	public float getDepth()
	{
		return 0.9f;
	}

	@Override
	protected void drawSymbol()
	{
		drawHinge(1, 0);

		// scale × 0.25 / 4 equals the left-hand door's scale × 0.125 / 2, giving the same jamb
		// width.
		float width = scale * 0.25f / 4;
		drawPanel(0.00f, 0.20f, 0, 0, fillColor, 2);
		drawPanel(-0.02f, 0.04f, 0, unitLength - width, 0xff808080, 0);
		drawPanel(-0.02f, 0.04f, unitLength - width, 0, 0xff808080, 0);
		drawPanel(-0.02f, 0.04f, width, width, 0xffe0e0e0, 0);
	}

	@Override
	protected void drawBody()
	{
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);
	
		fillQuad(-0.14f, -0.59f, +0.59f, +0.3f, -0.5f, +0.5f, 0xff2a465b);
	
		fillQuad(-0.05f, -0.457f, +0.343f, +0.21f, -0.415f, +0.311f, 0xff8c8c8c);
	}
}
