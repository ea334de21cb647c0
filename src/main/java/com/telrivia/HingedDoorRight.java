/*
 * Door hinged at the opening's start: the plan shows a swing arc, a leaf and a thin gray strip;
 * the icon shows a leaf over an outline.
 */
package com.telrivia;

class HingedDoorRight extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.hinged/r";
	}
	
	@Override
	protected void drawSymbol()
	{
		drawHinge(1, 0);

		drawPanel(-0.02f, 0.04f, 0, 0, 0xff808080, 0);
	}

	@Override
	protected void drawBody()
	{
		// The later leaf shape overlays this outline.
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);

		fillQuad(-0.14f, -0.59f, +0.59f, +0.3f, -0.5f, +0.5f, 0xff2a465b);
	}
}
