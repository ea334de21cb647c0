package com.telrivia;

/**
 * Window symbol registered as "window.floor", with a depth of 0.9.
 */
class FloorWindowSymbol extends PlanSymbol {
    @Override
    public String getName() {
        return "window.floor";
    }

    @Override
    public float getDepth() {
        // The left and right variants return this depth too, since they do not override it.
        return 0.9f;
    }

    @Override
    protected void drawSymbol() {
        // The same panel is drawn twice, on layer 0 and then 1, in grey and then white.
        drawPanel(0.1f, 0.1f, 0, 0, 0xFFC8C8C8, 0);
        drawPanel(0.1f, 0.1f, 0, 0, 0xFFFFFFFF, 1);
        // These grey panels differ only in which offset gets unitLength - scale/16; the white one
        // after them uses scale/16 for both.
        drawPanel(0.08f, 0.04f, 0, unitLength - scale * 0.0625f, 0xFF808080, 0);
        drawPanel(0.08f, 0.04f, unitLength - scale * 0.0625f, 0, 0xFF808080, 0);
        drawPanel(0.08f, 0.04f, scale * 0.0625f, scale * 0.0625f, 0xFFFFFFFF, 0);
    }

    @Override
    protected void drawBody() {
        // The inner white shape is inset over the grey one, so the grey shows as an outline;
        // the order matters.
        fillQuad(-0.25f, -0.5f, 0.5f, 0.25f, -0.5f, 0.5f, 0xFF909090);
        fillQuad(-0.2f, -0.45f, 0.45f, 0.2f, -0.45f, 0.45f, 0xFFFFFFFF);
    }
}
