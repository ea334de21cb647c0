/*
 * Door-editing tool: the constructor wires the activity's door buttons to small listener objects
 * that call back into this mode, and taps either place a new door or select the nearest one.
 * Adding runs in two steps: DoorAddListener sets addingDoor, a tap probes the insertion and opens
 * the type picker, and DoorAddTypeCallback inserts the door at touchPoint. Width, distance and
 * type edits open dialogs whose callbacks push an undo and change room.doors at
 * data.selectedIndex, where -1 means no selection. Each change to the door list here is followed
 * by renderer.buildEdges and a workbench redraw.
 */
package com.telrivia.activity;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.widget.Toast;

import com.telrivia.BitmapOverlay;
import com.telrivia.ButtonStateDrawable;
import com.telrivia.CheckboxStateDrawable;
import com.telrivia.CrossMark;
import com.telrivia.Dialogs;
import com.telrivia.LabelCell;
import com.telrivia.PlusIconDrawable;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Anchor;
import com.telrivia.floorplan.Opening;
import com.telrivia.view.LabelPicker;
import com.telrivia_lite.R;
import com.dorralio.android.AppResources;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

class DoorMode extends EditTool {
    final RoomActivity roomActivity;
    /**
     * True between the add button and the door-type pick; any tap in this state tries to place a
     * door.
     */
    boolean addingDoor = false;
    private LabelCell widthButton = null;
    private LabelCell leftButton = null;
    private LabelCell rightButton = null;
    /**
     * Last tap in data coordinates; DoorAddTypeCallback reads it when the type is picked, so it
     * must not change in between.
     */
    final Point touchPoint = new Point();
    private final Point hitPoint = new Point();
    private final Point tmpPoint = new Point();
    /**
     * Toasts are built once here and shown again by the door callbacks.
     */
    Toast minWidthToast;
    Toast widthToast;
    Toast distToast;
    private Toast disallowToast;

    /**
     * The lint warning is suppressed because the toasts are made here and shown only later.
     */
    @SuppressLint("ShowToast")
    public DoorMode(RoomActivity activity) {
        super(activity);
        roomActivity = activity;
        minWidthToast = Toast.makeText(activity, R.string.auto_min_door_width, Toast.LENGTH_LONG);
        widthToast = Toast.makeText(activity, R.string.auto_door_width, Toast.LENGTH_LONG);
        distToast = Toast.makeText(activity, R.string.auto_door_dist, Toast.LENGTH_LONG);
        disallowToast = Toast.makeText(activity, R.string.error_door_disallow, Toast.LENGTH_LONG);
        widthButton = new LabelCell(activity.getString(R.string.button_width));
        leftButton = new LabelCell(activity.getString(R.string.button_door_left));
        rightButton = new LabelCell(activity.getString(R.string.button_door_right));
        // setup button content
        activity.addDoorButton.setCallbacks(new ButtonStateDrawable(0xffc5a000),
                new PlusIconDrawable(), new DoorAddListener(this));
        activity.removeDoorButton.setCallbacks(new ButtonStateDrawable(0xffc03030),
                new CrossMark(), new DoorDeleteListener(this));
        activity.doorTypeButton.setCallbacks(new ButtonStateDrawable(0xffa0a0a0),
                new BitmapOverlay(AppResources.decodeResource(R.drawable.door), 0xd0ffffff),
                new DoorTypeListener(this));
        activity.doorWidthButton.setCallbacks(new CheckboxStateDrawable(), widthButton, new DoorWidthListener(this));
        activity.doorLeftButton.setCallbacks(new CheckboxStateDrawable(), leftButton, new DoorLeftListener(this));
        activity.doorRightButton.setCallbacks(new CheckboxStateDrawable(), rightButton, new DoorRightListener(this));
    }

    final void updateButtons() {
        int selectedMask = 0;

        // In adding mode only the cancel dialog is shown; otherwise the selection mask is added
        // only while a door is selected.
        if (addingDoor) {
            roomActivity.specialDialog.setInfo(roomActivity.getString(R.string.order_add_door));
            roomActivity.specialDialog.setButtonText(roomActivity.getString(R.string.button_cancel));
            roomActivity.setVisibilityMask(0x0100);
        } else {
            if (roomActivity.data.selectedIndex >= 0) selectedMask = 0x0040;
            roomActivity.setVisibilityMask(selectedMask | 0x0023);
        }
    }

    final void refreshSelection() {
        // Does nothing without a selection, so callers may call it after clearing selectedIndex.
        if (roomActivity.data.selectedIndex >= 0) {
            Opening door = (Opening) roomActivity.data.room.doors.get(roomActivity.data.selectedIndex);
            widthButton.setSubText(Units.formatLength(door.width),
                    true, false);
            // The left label gets its last flag when the door is anchored USER_RIGHT, and the
            // right label when it is USER_LEFT.
            leftButton.setSubText(Units.formatLength(roomActivity.data.room.leftGapOf(door)),
                    true, door.anchor == Anchor.USER_RIGHT);
            rightButton.setSubText(Units.formatLength(roomActivity.data.room.rightGapOf(door)),
                    true, door.anchor == Anchor.USER_LEFT);
            roomActivity.doorWidthButton.invalidate();
            roomActivity.doorLeftButton.invalidate();
            roomActivity.doorRightButton.invalidate();
        }
    }

    final void deleteSelected() {
        if (roomActivity.data.selectedIndex >= 0) {
            // The undo keeps the index and the door from before removal, so the door can go back
            // at the same position.
            roomActivity.pushUndoAction(new RemoveDoorUndo(roomActivity.data.selectedIndex, (Opening) roomActivity.data.room.doors.get(roomActivity.data.selectedIndex)));
            roomActivity.data.room.doors.remove(roomActivity.data.selectedIndex);
            roomActivity.data.selectedIndex = -1;
            roomActivity.renderer.buildEdges();
            roomActivity.workbench.invalidate();
            updateButtons();
        }
    }

    final void editWidth() {
        if (roomActivity.data.selectedIndex >= 0) {
            Dialogs.showLengthInput(roomActivity, (Units.isUsImperial() ? R.string.input_door_width_us : R.string.input_door_width), -1, new DoorWidthCallback(this));
        }
    }

    final void editLeftOffset() {
        if (roomActivity.data.selectedIndex >= 0) {
            // The left distance can be typed only when isRightEdge is true for the selection;
            // editRightOffset mirrors this with isLeftEdge.
            if (!roomActivity.data.room.isRightEdge(roomActivity.data.selectedIndex)) {
                disallowToast.show();
            } else {
                Dialogs.showLengthInput(roomActivity, (Units.isUsImperial() ? R.string.input_door_left_us : R.string.input_door_left), -1, new DoorLeftCallback(this));
            }
        }
    }

    final void editRightOffset() {
        if (roomActivity.data.selectedIndex >= 0) {
            if (!roomActivity.data.room.isLeftEdge(roomActivity.data.selectedIndex)) {
                disallowToast.show();
            } else {
                Dialogs.showLengthInput(roomActivity, (Units.isUsImperial() ? R.string.input_door_right_us : R.string.input_door_right), -1, new DoorRightCallback(this));
            }
        }
    }

    final void editType() {
        if (roomActivity.data.selectedIndex >= 0) {
            // The picker opens with the current style preselected; DoorTypeCallback applies a
            // different choice.
            LabelPicker.showDialog(roomActivity, roomActivity.getString(R.string.input_door_type), ScreenMetrics.scaledDpToPxFloat(64), ((Opening) roomActivity.data.room.doors.get(roomActivity.data.selectedIndex)).style, new DoorTypeCallback(this));
        }
    }

    /**
     * Removes a door without recording undo, clears the selection and any pending add, and
     * redraws.
     */
    public void removeDoor(int index) {
        roomActivity.data.room.doors.remove(index);
        roomActivity.data.selectedIndex = -1;
        roomActivity.renderer.buildEdges();
        roomActivity.workbench.invalidate();
        cancelPending();
        updateButtons();
    }

    public void insertDoor(int index, Opening door) {
        // Inserts a copy so the room never shares the caller's Opening, e.g. an undo entry that
        // may be applied again.
        Opening copy = new Opening();
        copy.copyFrom(door);
        roomActivity.data.room.doors.add(index, copy);
        roomActivity.data.selectedIndex = -1;
        roomActivity.renderer.buildEdges();
        roomActivity.workbench.invalidate();
        cancelPending();
        updateButtons();
    }

    @Override
    public void drawData(Canvas canvas, Transform dataToScreen) {
        roomActivity.renderer.drawShape(canvas, dataToScreen, -1, 7);
        if (roomActivity.data.selectedIndex >= 0) {
            roomActivity.renderer.drawHighlight(canvas, dataToScreen, roomActivity.data.selectedIndex, dataToScreen.scaleLength(0.075f));
        }
    }

    @Override
    public void onTouchDown(Point screenPoint, Transform screenToData) {
        int found = -1;
        float best = 0.0f;
        // The snap distance is 25 dp converted to data units, used both to place a new door and to
        // pick an existing one.
        float snap = screenToData.inverseScaleLength(ScreenMetrics.scaledDpToPxFloat(25.0f));

        screenToData.inverseTransformPoint(screenPoint, touchPoint);
        if (addingDoor) {
            // New doors start 0.85 long after Units.roundLength, and this first insertDoor passes
            // false; the picker opens only when it returns an index.
            float width = Units.roundLength(0.85f);
            if (roomActivity.data.room.insertDoor(touchPoint, width, snap, false) >= 0) {
                LabelPicker.showDialog(roomActivity, roomActivity.getString(R.string.input_door_type), ScreenMetrics.scaledDpToPxFloat(64), null, new DoorAddTypeCallback(this, width, snap));
            }
        } else {
            // Picks the door whose segment is nearest the tap within snap; on a tie the lower
            // index wins, since only a strictly smaller distance replaces it. Distances 0.3 and
            // 0.2 with snap 0.25 select the second door.
            for (int i = 0; i < roomActivity.data.room.doors.size(); ++i) {
                if (roomActivity.data.room.computeDoorEnds((Opening) roomActivity.data.room.doors.get(i), 0.0f, 0.1f, hitPoint, tmpPoint)) {
                    float d = touchPoint.distanceToSegment(hitPoint, tmpPoint);
                    if (d <= snap && (found < 0 || d < best)) {
                        found = i;
                        best = d;
                    }
                }
            }
            // A tap that hits nothing, or hits the selected door again, leaves the selection and
            // the buttons unchanged.
            if (found >= 0 && found != roomActivity.data.selectedIndex) {
                roomActivity.data.selectedIndex = found;
                roomActivity.workbench.invalidate();
                refreshSelection();
                updateButtons();
            }
        }
    }

    public void replaceDoor(int index, Opening door) {
        ((Opening)roomActivity.data.room.doors.get(index)).copyFrom(door);
        // If the restored door is not the selected one, the selection is dropped.
        if (roomActivity.data.selectedIndex != index) {
            roomActivity.data.selectedIndex = -1;
            updateButtons();
        }
        roomActivity.renderer.buildEdges();
        roomActivity.workbench.invalidate();
        cancelPending();
        if (roomActivity.data.selectedIndex >= 0) refreshSelection();
    }

    @Override
    public void onActivate() {
        roomActivity.wizard.setState(true, true, false);
        roomActivity.wizard.setText(roomActivity.getString(R.string.mode_doors));
        // Offsets are recomputed before refreshSelection formats the gap labels.
        roomActivity.data.room.updateOffsets();
        addingDoor = false;
        refreshSelection();
        updateButtons();
    }

    @Override
    public void onDeactivate() {
        // Leaving the mode drops the selection, so a return starts with none.
        roomActivity.data.selectedIndex = -1;
    }

    @Override
    public RoomStep getMode() {
        return RoomStep.MEASUREMENT;
    }

    @Override
    public RoomStep getNextMode() {
        return RoomStep.FLOORING;
    }

    @Override
    protected float getMargin() {
        // Wider than EditTool's 0.03, so focusOnShape scales the shape bounds by 1.1 here.
        return 0.1f;
    }

    @Override
    public boolean cancelPending() {
        boolean canceled = false;
        if (addingDoor) {
            addingDoor = false;
            updateButtons();
            canceled = true;
        }
        return canceled;
    }

} // class DoorMode
