/*
 * Glass door hinged at the opening's end: draws the swing arc, fills the opening with the fill
 * colour, then draws two gray jamb strips with a light pane between them.
 */
package com.telrivia;

class HingedGlassDoorLeft extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.hinged.glass/l";
	}

	@Override
	public float getDepth()
	{
		return 0.9f;
	}

	@Override
	protected void drawSymbol()
	{
		drawMirroredHinge(1, 0);
	
		// width is 0.0625 world units in pixels; an inset of unitLength - width leaves a strip
		// only width pixels long at one end.
		final float width = scale * 0.125f / 2;
		drawPanel(0.00f, 0.20f, 0, 0, fillColor, 2);
		drawPanel(-0.02f, 0.04f, 0, unitLength - width, 0xff808080, 0);
		drawPanel(-0.02f, 0.04f, unitLength - width, 0, 0xff808080, 0);
		drawPanel(-0.02f, 0.04f, width, width, 0xffe0e0e0, 0);
	}

	@Override
	protected void drawBody()
	{
		// Drawn in order dark outline, door leaf, then glass pane, each later shape covering
		// the earlier.
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);
	
		fillQuad(-0.3f, -0.5f, +0.5f, +0.14f, -0.59f, +0.59f, 0xff365a75);
	
		fillQuad(-0.21f, -0.415f, +0.311f, +0.05f, -0.457f, +0.343f, 0xff949494);
	}
}
