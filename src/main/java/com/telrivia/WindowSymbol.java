/*
 * Window symbol: panels across the opening, a shadow-gradient panel, and gray frame pieces at both
 * ends with a white pane between; the icon is a white rectangle inside a gray one.
 */
package com.telrivia;

class WindowSymbol extends PlanSymbol
{
	@Override
	public String getName()
	{
		return "window";
	}

	@Override
	protected void drawSymbol()
	{
		drawPanel(-0.02f, 0.120000005f, 0, 0, 0xfff0f0f0, 0);

		drawPanel(0.1f, 0.1f, 0, 0, 0xffc8c8c8, 0);

		drawPanel(-0.02f, 0.22f, 0, 0, 0xffffffff, 1); // shadow
		
		final float width = scale * 0.125f / 2;
		drawPanel(0.08f, 0.04f, 0, unitLength - width, 0xff808080, 0);
		drawPanel(0.08f, 0.04f, unitLength - width, 0, 0xff808080, 0);
		drawPanel(0.08f, 0.04f, width, width, 0xffffffff, 0);
	}

	@Override
	protected void drawBody()
	{
		fillQuad(-0.25f, -0.5f, +0.15f, +0.25f, -0.5f, +0.15f, 0xff909090);
		fillQuad(-0.20f, -0.45f, +0.10f, +0.20f, -0.45f, +0.10f, 0xffffffff);
	}
}
