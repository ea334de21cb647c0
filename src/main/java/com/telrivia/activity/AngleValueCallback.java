/*
 * Checks a typed corner angle against the corner's current vertex angle. It applies the angle
 * through AngleMode.applyAngle only when the two are close, and otherwise shows a mismatch message
 * with both values.
 */
package com.telrivia.activity;

import com.telrivia.Dialogs;
import com.telrivia.FloatCallback;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.geometry.Angles;

class AngleValueCallback implements FloatCallback {
    final AngleMode owner;
    private final int cornerIndex;

    AngleValueCallback(AngleMode owner, int cornerIndex) {
        this.owner = owner;
        this.cornerIndex = cornerIndex;
    }

    @Override
    public void accept(float angle) {
        float normalized = Angles.normalizeAngle(angle);
        float current = owner.roomActivity.data.room.floor.getCorner(cornerIndex).getVertexAngle();
        // 42 degrees
        if (Math.abs(normalized - current) > 0.7330383f) {
            Dialogs.showMessage(owner.roomActivity, String.format(owner.roomActivity.getString(R.string.error_angle_mismatch), Units.formatAngle(normalized), Units.formatAngle(current)));
        } else {
            owner.applyAngle(cornerIndex, Angles.normalizeAngle(normalized));
        }
    }
}
