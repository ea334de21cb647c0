package com.telrivia;

class PassageSymbol extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "passage";
	}

	@Override
	public float getDepth()
	{
		return 0.9f;
	}

	@Override
	protected void drawSymbol()
	{
		// Only the widened opening fill is drawn; a passage has no leaf or sill.
		drawPanel(0.00f, 0.20f, 0, 0, fillColor, 2);
	}

	@Override
	protected void drawBody()
	{
		// Single outline shape; the palette icon shows a bare gap.
		fillQuad(-0.3f, -0.5f, +0.5f, +0.3f, -0.5f, +0.5f, 0xff000000);
	}
}
