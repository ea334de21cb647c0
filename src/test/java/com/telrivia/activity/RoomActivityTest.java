/*
 * Robolectric tests of RoomActivity, the room editor. Each starts the activity from a create, edit
 * or reset intent after TestApp.freshInstall, then drives it with synthetic touches, wizard taps,
 * keypad and text dialogs, menu items and back presses. Room coordinates are mapped through the
 * workbench's data-to-screen transform before each touch, so the tests speak in room metres. Some
 * steps call the activity's listener classes directly, such as wall lengths and the angle and
 * pattern callbacks, instead of reaching them through dialog layouts. Results are checked on
 * act.data, the latest dialog or toast, the activity's result code and the room store.
 */
package com.telrivia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.dorralio.geometry.Point;
import com.dorralio.geometry.SolveStatus;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Anchor;
import com.telrivia.floorplan.Material;
import com.telrivia.floorplan.Opening;
import com.telrivia.floorplan.Wall;
import com.telrivia.view.NumberInputView;
import com.telrivia_lite.R;

/** The room editor's jobs, driven through RoomActivity the way its screens and listeners join. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {
	/**
	 * Set by start() and read by every helper that maps or taps, so start() must run before them.
	 */
	private RoomActivity act;

	@Before
	public void setUp() {
		TestApp.freshInstall();
	}

	private RoomActivity start(Intent intent) {
		act = Robolectric.buildActivity(RoomActivity.class, intent).setup().get();
		// Lets posted layout and other work run, so view sizes and the screen transform are ready
		// before the first touch.
		idle();
		return act;
	}

	private static void idle() {
		// Moves the main looper's clock on by 50 ms and runs the tasks due in that time, including
		// briefly delayed ones.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down and event times are 0 and meta state is 0. The event is recycled once dispatched,
		// so it must not be kept.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void tap(View view, float x, float y) {
		// DOWN and UP at the same point, with no movement between, form a tap.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private Point screen(float x, float y) {
		Point p = new Point();
		// Depends on the workbench's current zoom and pan, so it must be called after anything
		// that changes them.
		act.workbench.getDataToScreen().transformPoint(new Point(x, y), p);
		return p;
	}

	/** A finger drag on the workbench between two room points. */
	private void drag(float x0, float y0, float x1, float y1) {
		// Both ends are mapped before the first touch, so the whole drag uses the transform in
		// effect when it began.
		Point a = screen(x0, y0), b = screen(x1, y1);
		touch(act.workbench, MotionEvent.ACTION_DOWN, a.x, a.y);
		// One MOVE jumps straight to the target, with no steps in between.
		touch(act.workbench, MotionEvent.ACTION_MOVE, b.x, b.y);
		touch(act.workbench, MotionEvent.ACTION_UP, b.x, b.y);
	}

	private void tapRoom(float x, float y) {
		Point p = screen(x, y);
		tap(act.workbench, p.x, p.y);
	}

	private void wizard(boolean forward) {
		// A tap at three quarters of the width goes forward and one at a quarter goes back, one
		// pixel from the top.
		tap(act.wizard, act.wizard.getWidth() * (forward ? 0.75f : 0.25f), 1);
		idle();
	}

	/** Keys of the on-screen keypad: digits, '.' for the separator. */
	private static void type(NumberInputView keypad, String keys) {
		// The keypad grid unit, cut to whole pixels from the small text size.
		float unit = (int) (ScreenMetrics.textSizeSmall * 2.6f);
		for (char k : keys.toCharArray()) {
			// Digits 1–9 fill three columns row by row: '5' gives ('5'-'1') = 4, so column 4 % 3 =
			// 1 and row 4 / 3 = 1. '.' and '0' share column 3, in rows 1 and 2.
			int col = k == '.' || k == '0' ? 3 : (k - '1') % 3;
			int row = k == '.' ? 1 : k == '0' ? 2 : (k - '1') / 3;
			// For '5' this taps x = (1×1.65+0.95)×unit = 2.6 units and y = (1×1.15+2.2)×unit =
			// 3.35 units.
			tap(keypad, (col * 1.65f + 0.95f) * unit, (row * 1.15f + 2.2f) * unit);
		}
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static void keypadInput(String keys) {
		AlertDialog d = dialog();
		// The keypad is the first child of the dialog's FrameLayout. After typing, the entry is
		// confirmed with OK.
		type((NumberInputView) ((FrameLayout) shadowOf(d).getView()).getChildAt(0), keys);
		ok();
	}

	private static void ok() {
		// Clicks the positive button, then idles so anything the handler posted has run.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void textInput(String text) {
		// The text dialog's view is the EditText itself.
		AlertDialog d = dialog();
		((EditText) shadowOf(d).getView()).setText(text);
		ok();
	}

	/** New 5 x 4 room, its two lengths given, now at the doors step. */
	private Material measuredRoom() {
		// The first wizard step is the shape; one forward tap reaches the measure page.
		start(new RoomActivity.CreateIntent("Kitchen"));
		wizard(true);
		// Corners 0 and 1 are given 4 m and 5 m through the page's listener, which completes the
		// room so the wizard can move on.
		new WallLengthListener((SimpleMeasurePage) act.currentPage, 0).accept(4f);
		new WallLengthListener((SimpleMeasurePage) act.currentPage, 1).accept(5f);
		wizard(true);
		assertEquals(RoomStep.DOORS, act.data.mode);
		return act.data.room.floor;
	}

	/** A 5 x 4 room, complete with two lengths, saved under the given key. */
	private static void storeRoom(String key) {
		Wall room = new Wall(key);
		// Two lengths, on corners 0 and 1, are enough for this shape to be stored complete.
		room.floor.getCorner(0).setRightLength(4);
		room.floor.getCorner(1).setRightLength(5);
		ResourceCatalog.roomStore.save(room, key);
	}

	@Test
	public void shapeIsDrawnByDraggingCornersAndEdges() {
		start(new RoomActivity.CreateIntent("Kitchen"));
		Material floor = act.data.room.floor;
		assertEquals(RoomStep.SHAPE, act.data.mode);
		assertEquals("Kitchen", act.data.room.name);

		// Moves corner 2 from its default (5, 4) to (6, 4.6).
		drag(5, 4, 6, 4.6f);
		assertEquals(6f, floor.getCorner(2).x, 0.01f);
		assertEquals(4.6f, floor.getCorner(2).y, 0.01f);
		// crossing the far wall is refused
		drag(6, 4.6f, -1, 2);
		assertEquals(6f, floor.getCorner(2).x, 0.01f);
		// an edge splits into a new corner, which merges back when dropped on its neighbour
		drag(2.5f, 0, 2.5f, -1);
		assertEquals(5, floor.getCornerCount());
		assertEquals(-1f, floor.getCorner(4).y, 0.01f);
		// Dropping the new corner 4 near corner 0 merges it away, leaving 4 corners again.
		drag(2.5f, -1, 0.1f, 0.1f);
		assertEquals(4, floor.getCornerCount());

		// Undo reverts only the merge, so the split corner comes back and there are 5 again.
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals(5, floor.getCornerCount());
	}

	@Test
	public void wallLengthsOnTheKeypadSolveTheRoom() {
		// Imperial is set before start, so keypad entries for the first wall are read in US units.
		Units.setUsImperial(true);
		start(new RoomActivity.CreateIntent("Kitchen"));
		wizard(true);
		assertTrue(act.currentPage instanceof SimpleMeasurePage);
		// Before any length is given, the room needs 2 parameters.
		assertEquals(SolveStatus.TOO_FEW_PARAMETERS, act.data.bounds.getStatus());
		assertEquals(2, act.data.bounds.getParameterCount());
		assertEquals(View.VISIBLE, act.measurementInfoDialog.getVisibility());
		// The second forward tap switches the data into measurement mode.
		wizard(true);
		assertEquals(RoomStep.MEASUREMENT, act.data.mode);

		Point label = new Point();
		// Screen position of wall 0's length label, tapped to open its keypad.
		act.renderer.computeLabelPosition(0, act.workbench.getDataToScreen(), label);
		tap(act.workbench, label.x, label.y);
		// The expected value is 13.5 ft (4.1148 m) for the typed "13.6". The digits after the
		// separator count as inches here: 6 in = 0.5 ft.
		keypadInput("13.6");
		assertEquals(13.5f * 0.3048f, act.data.bounds.getLength(act.data.room.floor.getCorner(0)), 1e-3f);
		// a touch far from every label grabs none, even when it slides onto the last one
		Point middle = screen(2.5f, 2f);
		touch(act.workbench, MotionEvent.ACTION_DOWN, middle.x, middle.y);
		touch(act.workbench, MotionEvent.ACTION_MOVE, label.x, label.y);
		touch(act.workbench, MotionEvent.ACTION_UP, label.x, label.y);
		// Only the keypad dialog, now dismissed, is the latest dialog; no new one opened.
		assertFalse(dialog().isShowing());
		assertEquals(SolveStatus.TOO_FEW_PARAMETERS, act.data.bounds.getStatus());

		// over 30 m is clamped with a message, and the second length completes the room
		Units.setUsImperial(false);
		act.renderer.computeLabelPosition(1, act.workbench.getDataToScreen(), label);
		tap(act.workbench, label.x, label.y);
		keypadInput("40");
		// 40 m exceeds the cap, so 30 m is stored and a dialog reports the limit.
		assertEquals(30f, act.data.bounds.getLength(act.data.room.floor.getCorner(1)), 1e-4f);
		assertEquals(String.format(act.getString(R.string.error_max_wall_length), Units.formatLength(30f)),
				shadowOf(dialog()).getMessage().toString());
		// With both lengths set, the room is solved and the info prompt is hidden.
		assertEquals(SolveStatus.COMPLETE, act.data.bounds.getStatus());
		assertEquals(View.GONE, act.measurementInfoDialog.getVisibility());
		wizard(true);
		assertEquals(RoomStep.DOORS, act.data.mode);
	}

	@Test
	public void cornerAnglesSolveTheRoom() {
		start(new RoomActivity.CreateIntent("Kitchen"));
		// moving corner 2 frees the angles at corners 1 to 3
		drag(5, 4, 6, 4.6f);
		wizard(true);
		// Lengths for walls 0, 3 and 1 in metres. After corner 2 moved, these still leave the room
		// short of parameters.
		new WallLengthListener((SimpleMeasurePage) act.currentPage, 0).accept(4f);
		new WallLengthListener((SimpleMeasurePage) act.currentPage, 3).accept(5f);
		new WallLengthListener((SimpleMeasurePage) act.currentPage, 1).accept(6.03f);
		assertEquals(SolveStatus.TOO_FEW_PARAMETERS, act.data.bounds.getStatus());
		// The angle mode button makes the current page an AngleMode, whose callbacks are used
		// below.
		tap(act.angleModeButton, 1, 1);
		AngleMode page = (AngleMode) act.currentPage;

		Point label = new Point();
		// Screen position of corner 1's node; tapping it opens the angle picker.
		act.renderer.computeNodePosition(1, act.workbench.getDataToScreen(), label);
		tap(act.workbench, label.x, label.y);
		assertTrue(dialog().isShowing());
		// "other" on the picker opens the degree keypad; 170 is too far from the drawn 96
		new AngleDialogCallback(page, 1).onAngleSelected(-1f);
		keypadInput("170");
		// The refusal message contains 170° formatted, and the corner's angle stays NaN (unset).
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(Units.formatAngle((float) Math.toRadians(170))));
		assertTrue(Float.isNaN(act.data.room.floor.getCorner(1).getAngle()));
		new AngleDialogCallback(page, 1).onAngleSelected(-1f);
		keypadInput("96");
		// 96° supplies the missing parameter and completes the room.
		assertEquals(SolveStatus.COMPLETE, act.data.bounds.getStatus());
		assertEquals(96f, (float) Math.toDegrees(act.data.room.floor.getCorner(1).getAngle()), 0.01f);

		act.renderer.computeNodePosition(2, act.workbench.getDataToScreen(), label);
		tap(act.workbench, label.x, label.y);
		// Once solved, corner 2's angle is calculated, so tapping it shows a toast instead of a
		// picker.
		assertEquals(act.getString(R.string.error_angle_calculated), ShadowToast.getTextOfLatestToast());

		// Undo removes the 96° entry, which leaves the room short of parameters again.
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals(SolveStatus.TOO_FEW_PARAMETERS, act.data.bounds.getStatus());
		assertTrue(Float.isNaN(act.data.room.floor.getCorner(1).getAngle()));
	}

	@Test
	public void doorIsAddedSizedPlacedAndRemoved() {
		measuredRoom();
		ArrayList<Opening> doors = act.data.room.doors;
		// Enters adding mode and shows the prompt panel.
		tap(act.addDoorButton, 1, 1);
		assertEquals(View.VISIBLE, act.specialDialog.getVisibility());
		// the prompt's cancel button leaves adding mode
		new RoomActionListener(act).onButtonClick();
		assertFalse(act.doorsPage.addingDoor);
		tap(act.addDoorButton, 1, 1);
		// A tap on the wall at (2.5, 0) places the door there and opens the style picker.
		tapRoom(2.5f, 0);
		// the style picker: third cell is the left hinged door
		AlertDialog picker = dialog();
		View cells = ((FrameLayout) shadowOf(picker).getView()).getChildAt(0);
		// The side of a picker cell: 64 dp scaled to pixels.
		float cell = ScreenMetrics.scaledDpToPxFloat(64f);
		// The third cell, index 2: x = (2×1.05+0.6)×cell = 2.7 cells, y = half a cell.
		tap(cells, (2 * 1.05f + 0.6f) * cell, 0.5f * cell);
		assertEquals(1, doors.size());
		assertEquals("door.hinged/l", doors.get(0).style);
		// This style starts at 0.85 m wide.
		assertEquals(0.85f, doors.get(0).width, 1e-4f);

		tap(act.doorWidthButton, 1, 1);
		// 0.2 m is below the minimum, so the width is raised to 0.3 m and a toast says so.
		keypadInput("0.2");
		assertEquals(act.getString(R.string.auto_min_door_width), ShadowToast.getTextOfLatestToast());
		assertEquals(0.3f, doors.get(0).width, 1e-4f);
		tap(act.doorLeftButton, 1, 1);
		// 10 m from the left does not fit on the wall: the gap is limited to 4.69 m, a toast
		// explains, and the door is anchored to the user's left.
		keypadInput("10");
		assertEquals(act.getString(R.string.auto_door_dist), ShadowToast.getTextOfLatestToast());
		assertEquals(Anchor.USER_LEFT, doors.get(0).anchor);
		assertEquals(4.69f, act.data.room.leftGapOf(doors.get(0)), 1e-4f);

		// Undo restores the door as it was before removal, with its 0.3 m width.
		tap(act.removeDoorButton, 1, 1);
		assertTrue(doors.isEmpty());
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals(1, doors.size());
		assertEquals(0.3f, doors.get(0).width, 1e-4f);
	}

	@Test
	public void floorPatternAndColourAreChosen() {
		Material floor = measuredRoom();
		// Moves on from doors to flooring.
		wizard(true);
		assertEquals(RoomStep.FLOORING, act.data.mode);
		// A tap inside the floor opens the pattern dialog.
		tapRoom(2.5f, 2);
		assertTrue(dialog().isShowing());
		// the new room's colour follows the pattern until the sliders set one
		new FlooringPatternListener(act.flooringPage).onBitmapSelected("tiles");
		assertEquals("tiles", floor.pattern);
		assertEquals(0xFFD0D8E0, floor.color);
		int x = act.hueSlider.getWidth() / 2, y = act.hueSlider.getHeight() / 2;
		// Dragging the hue slider 20 px to the right sets a colour of the user's own.
		touch(act.hueSlider, MotionEvent.ACTION_DOWN, x, y);
		touch(act.hueSlider, MotionEvent.ACTION_MOVE, x + 20, y);
		touch(act.hueSlider, MotionEvent.ACTION_UP, x + 20, y);
		int picked = floor.color;
		assertFalse(picked == 0xFFD0D8E0);
		// Once the slider has set a colour, choosing a new pattern keeps that colour.
		new FlooringPatternListener(act.flooringPage).onBitmapSelected("textile");
		assertEquals(picked, floor.color);

		// The first undo reverts the second pattern choice, and the second undo reverts the
		// slider's colour.
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals("tiles", floor.pattern);
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals(0xFFD0D8E0, floor.color);
	}

	@Test
	public void renameAndCopyLeaveTheOriginal() {
		storeRoom("Bath");
		FeatureFlags.unlockFullVersion();
		// In the full version, EditIntent with true opens at the info step.
		start(new RoomActivity.EditIntent("Bath", true));
		assertEquals(RoomStep.INFO, act.data.mode);
		shadowOf(act).clickMenuItem(R.id.action_rename);
		textInput("Bathroom");
		// The title follows the new name at once; the following undo restores "Bath".
		assertEquals("Bathroom", act.getTitle().toString());
		shadowOf(act).clickMenuItem(R.id.action_undo);
		assertEquals("Bath", act.data.room.name);

		shadowOf(act).clickMenuItem(R.id.action_rename);
		textInput("Bathroom");
		// The copy takes the new name and jumps to the flooring step.
		shadowOf(act).clickMenuItem(R.id.action_copy);
		textInput("Bath 2");
		assertEquals(RoomStep.FLOORING, act.data.mode);
		// Going forward past flooring saves and finishes with RESULT_OK. act.data.name keys the
		// copy, while the stored "Bath" keeps its name because the rename went only into the copy.
		wizard(true);
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("Bath 2", ResourceCatalog.roomStore.load(act.data.name).name);
		assertEquals("Bath", ResourceCatalog.roomStore.load("Bath").name);
	}

	@Test
	public void deleteRemovesTheRoom() {
		storeRoom("Bath");
		FeatureFlags.unlockFullVersion();
		start(new RoomActivity.EditIntent("Bath", true));
		shadowOf(act).clickMenuItem(R.id.action_delete);
		// Confirms the delete dialog; the stored room is then removed and the editor finishes with
		// RESULT_OK.
		ok();
		assertFalse(ResourceCatalog.roomStore.exists("Bath"));
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
	}

	@Test
	public void fixedItemsOpenTheProjectEditor() {
		storeRoom("Bath");
		FeatureFlags.unlockFullVersion();
		start(new RoomActivity.EditIntent("Bath", true));
		// Hands over to ProjectActivity in fixed-items mode, with the room's key as project key,
		// and finishes the editor.
		tap(act.fixedItemsButton, 1, 1);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());
		ProjectData data = (ProjectData) next.getSerializableExtra("com.telrivia.key.DATA");
		assertTrue(data.fixedItems);
		assertEquals("Bath", data.projectKey);
		assertTrue(act.isFinishing());
	}

	@Test
	public void feedbackMailCarriesTheRoom() {
		storeRoom("Bath");
		FeatureFlags.unlockFullVersion();
		start(new RoomActivity.EditIntent("Bath", true));
		shadowOf(act).clickMenuItem(R.id.action_feedback);
		AlertDialog d = dialog();
		// Both boxes are ticked, so the mail carries attached files.
		LinearLayout boxes = (LinearLayout) shadowOf(d).getView();
		((CheckBox) boxes.getChildAt(0)).setChecked(true);
		((CheckBox) boxes.getChildAt(1)).setChecked(true);
		ok();
		// The started intent wraps the send intent in EXTRA_INTENT, and its streams list the
		// attached files.
		Intent mail = shadowOf(act).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertFalse(files.isEmpty());
		for (Uri file : files) {
			// Each attached URI's path must name a file that exists on disk.
			assertTrue(new File(file.getPath()).exists());
		}
	}

	@Test
	public void backCancelsAddingThenSavesTheNewRoom() {
		measuredRoom();
		tap(act.addDoorButton, 1, 1);
		// The first back only leaves adding mode, with no dialog.
		act.onBackPressed();
		assertFalse(act.doorsPage.addingDoor);
		assertNull(ShadowAlertDialog.getLatestDialog());
		// The second back asks whether to save the new room. OK stores it as complete under its
		// name and returns RESULT_OK.
		act.onBackPressed();
		assertEquals(act.getString(R.string.query_save_new_room), shadowOf(dialog()).getMessage());
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertTrue(ResourceCatalog.roomStore.load("Kitchen").floor.complete);
	}

	@Test
	public void backFromAnUnfinishedNewShapeOnlyCancels() {
		// lite "new room": the project's room starts over, and an unfinished shape cannot be saved
		storeRoom("Bath");
		// ResetIntent starts the project's room over at the shape step.
		start(new RoomActivity.ResetIntent("Bath", "Bath"));
		assertEquals(RoomStep.SHAPE, act.data.mode);
		// Leaves the moved shape unfinished, so back can only offer to cancel.
		drag(5, 4, 6, 4.6f);
		act.onBackPressed();
		assertEquals(act.getString(R.string.query_cancel_room), shadowOf(dialog()).getMessage());
		ok();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
		// Cancelling leaves the stored room untouched: corner 2 is still at x = 5.
		assertEquals(5f, ResourceCatalog.roomStore.load("Bath").floor.getCorner(2).x, 0f);
	}
	@Test
	public void liteEditRoomOpensAtTheFloorAndLeavesUnchanged() {
		storeRoom("Bath");
		// In lite, EditIntent with false opens at flooring under the edit-room title. Back without
		// changes finishes with no dialog and RESULT_CANCELED.
		start(new RoomActivity.EditIntent("Bath", false));
		assertEquals(RoomStep.FLOORING, act.data.mode);
		assertEquals(act.getString(R.string.title_edit_room), act.getTitle().toString());
		act.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertTrue(act.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(act).getResultCode());
	}
}
