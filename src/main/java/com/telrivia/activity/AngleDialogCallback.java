/*
 * Routes the angle picker's result for one corner back to AngleMode. A negative angle opens manual
 * entry instead, and anything else, NaN included, goes to applyAngle.
 */
package com.telrivia.activity;

import com.telrivia.view.AngleListener;

class AngleDialogCallback implements AngleListener {
    final AngleMode owner;
    private final int cornerIndex;

    AngleDialogCallback(AngleMode owner, int cornerIndex) {
        this.owner = owner;
        this.cornerIndex = cornerIndex;
    }

    @Override
    public void onAngleSelected(float angle) {
        if (angle < 0.0f) {
            owner.promptCornerValue(cornerIndex);
        } else {
            owner.applyAngle(cornerIndex, angle);
        }
    }
}
