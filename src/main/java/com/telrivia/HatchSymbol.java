/*
 * Plan symbol registered under "hatch": two panels with the same offsets that differ in color and
 * last argument, over a single black quad.
 */
package com.telrivia;

class HatchSymbol extends PlanSymbol {
    @Override
    public String getName() {
        return "hatch";
    }

    @Override
    protected void drawSymbol() {
        drawPanel(-0.02f, 0.22f, 0, 0, 0xFFF0F0F0, 0);
        drawPanel(-0.02f, 0.22f, 0, 0, 0xFFFFFFFF, 1);
    }

    @Override
    protected void drawBody() {
        fillQuad(-0.25f, -0.4f, 0.1f, 0.25f, -0.4f, 0.1f, 0xFF000000);
    }
}
