/*
 * Plan symbol named "window.floor/r" that draws the base floor-window panels plus a hinge, over a
 * body of two grey-outlined quads.
 */
package com.telrivia;

/**
 * Floor window variant with a hinge on the other side from FloorWindowLeft.
 */
class FloorWindowRight extends FloorWindowSymbol {
    @Override
    public String getName() {
        return "window.floor/r";
    }

    @Override
    protected void drawSymbol() {
        super.drawSymbol();
        drawHinge(1, 0.1f);
    }

    @Override
    protected void drawBody() {
        fillQuad(-0.25f, -0.5f, 0.5f, 0.25f, -0.5f, 0.5f, 0xFF909090);
        fillQuad(-0.2f, -0.45f, 0.45f, 0.2f, -0.45f, 0.45f, 0xFFFFFFFF);
        // Drawn after the base so it overlaps it; these coordinates mirror FloorWindowLeft's third
        // and fourth quads.
        fillQuad(-0.1f, -0.59f, 0.59f, 0.25f, -0.5f, 0.5f, 0xFF909090);
        fillQuad(-0.05f, -0.53f, 0.53f, 0.2f, -0.46f, 0.46f, 0xFFDCDCDC);
    }
}
