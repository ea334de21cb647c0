package com.telrivia;

class HingedDoorLeft extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "door.hinged/l";
	}

	@Override
	protected void drawSymbol()
	{
		drawMirroredHinge(1, 0);

		// Thin grey sill across the full opening, no inset, so it spans start to end.
		drawPanel(-0.02f, 0.04f, 0, 0, 0xff808080, 0);
	}

	@Override
	protected void drawBody()
	{
		// Outline first so the leaf shape covers all but its border.
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);

		fillQuad(-0.3f, -0.5f, +0.5f, +0.14f, -0.59f, +0.59f, 0xff365a75);
	}
}
