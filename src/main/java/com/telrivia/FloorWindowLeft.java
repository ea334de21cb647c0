package com.telrivia;

/**
 * Floor window variant with a mirrored hinge and a second, offset panel outline.
 */
class FloorWindowLeft extends FloorWindowSymbol {
    @Override
    public String getName() {
        return "window.floor/l";
    }

    @Override
    protected void drawSymbol() {
        super.drawSymbol();
        drawMirroredHinge(1, 0.1f);
    }

    @Override
    protected void drawBody() {
        // Does not call super; the first two quads repeat the base body, so keep them in step with
        // FloorWindowSymbol.
        fillQuad(-0.25f, -0.5f, 0.5f, 0.25f, -0.5f, 0.5f, 0xFF909090);
        fillQuad(-0.2f, -0.45f, 0.45f, 0.2f, -0.45f, 0.45f, 0xFFFFFFFF);
        // The second outlined shape is drawn after the base so it overlaps it.
        fillQuad(-0.25f, -0.5f, 0.5f, 0.1f, -0.59f, 0.59f, 0xFF909090);
        fillQuad(-0.2f, -0.46f, 0.46f, 0.05f, -0.53f, 0.53f, 0xFFE4E4E4);
    }
}
