/*
 * Room editor screen that guides a room through steps (info, shape, measurement, doors, flooring)
 * on a zoomable workbench. Three intent classes seed a serializable RoomState for editing a stored
 * room, resetting one, or creating one. onCreate takes that state from the intent or from saved
 * instance state, and onSaveInstanceState writes it back under the same key. switchToStep swaps
 * the active EditTool page, which is created once and then reused, and makes it the workbench
 * listener. Views registered with bit masks are shown per step through setVisibilityMask; undo
 * entries are kept at the front of data.undoActions, and reaching DONE saves the room and
 * finishes.
 */
package com.telrivia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.telrivia.Dialogs;
import com.telrivia.RoomRenderer;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.floorplan.Wall;
import com.telrivia.view.PseudoDialog;
import com.telrivia.view.WizardControl;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AppResources;
import com.dorralio.android.view.ColorSlider;
import com.dorralio.android.view.CustomButton;
import com.dorralio.android.view.DrawView;
import com.dorralio.android.view.ZoomView;

import java.io.File;
import java.util.ArrayList;

public class RoomActivity extends BaseActivity {

	/**
	 * Opens a stored room for editing; projectCount is taken from the store and the start step
	 * depends on advancedEditing.
	 */
	public static class EditIntent extends Intent {

		/**
		 * The whole RoomState is built into the intent, so the room is loaded from the store when
		 * the intent is constructed, not when the activity starts. dirty and modified are false
		 * and colorChosen is true, which marks an existing room.
		 */
		public EditIntent(String path, boolean allowCopy) {
			super(AppResources.context, RoomActivity.class);
			setAction(Intent.ACTION_EDIT);
			RoomState data = new RoomState();
			data.name = path;
			data.dirty = false;
			data.projectCount = ResourceCatalog.roomStore.countProjects(path);
			data.modified = false;
			data.colorChosen = true;
			data.helpLevel = 2;
			data.allowCopy = allowCopy;
			data.room = ResourceCatalog.roomStore.load(path);
			if (FeatureFlags.advancedEditing) {
				data.mode = RoomStep.INFO;
			} else {
				data.mode = RoomStep.FLOORING;
			}
			putExtra("com.telrivia.key.DATA", data);
		}
	}

	public static class ResetIntent extends Intent {

		/**
		 * Starts a new Wall of the given type under an existing name. modified is true but dirty
		 * is false, and projectCount is fixed at 1 instead of read from the store, so the delete
		 * dialog uses the single-project text and the back dialog uses the existing-room wording.
		 */
		public ResetIntent(String name, String type) {
			super(AppResources.context, RoomActivity.class);
			setAction(Intent.ACTION_EDIT);
			RoomState data = new RoomState();
			data.name = name;
			data.dirty = false;
			data.projectCount = 1;
			data.modified = true;
			data.colorChosen = false;
			data.helpLevel = 0;
			data.allowCopy = false;
			data.room = new Wall(type);
			data.mode = RoomStep.SHAPE;
			putExtra("com.telrivia.key.DATA", data);
		}
	}

	public static class CreateIntent extends Intent {

		/**
		 * Creates a room whose name is the file-safe form of its type. dirty is true, so leaving
		 * prompts even with no undo entries, and projectCount 0 lets onBackPressed offer saving
		 * even when the shape is incomplete.
		 */
		public CreateIntent(String type) {
			super(AppResources.context, RoomActivity.class);
			setAction(Intent.ACTION_EDIT);
			RoomState data = new RoomState();
			data.name = ResourceCatalog.roomStore.toValidFileName(type);
			data.dirty = true;
			data.projectCount = 0;
			data.modified = true;
			data.colorChosen = false;
			data.helpLevel = 0;
			data.allowCopy = false;
			data.room = new Wall(type);
			data.mode = RoomStep.SHAPE;
			putExtra("com.telrivia.key.DATA", data);
		}
	}

	private LinearLayout mainLayout;
	ZoomView workbench;
	PseudoDialog specialDialog;
	CustomButton modifyButton;
	CustomButton fixedItemsButton;
	ColorSlider hueSlider;
	ColorSlider brightnessSlider;
	ColorSlider saturationSlider;
	CustomButton angleModeButton;
	CustomButton lengthModeButton;
	CustomButton addDoorButton;
	CustomButton removeDoorButton;
	CustomButton doorTypeButton;
	CustomButton doorWidthButton;
	CustomButton doorLeftButton;
	CustomButton doorRightButton;
	WizardControl wizard;

	/**
	 * State of the edit session, serialized as a whole on recreation; pages, views and the
	 * renderer are rebuilt, and only this object is kept.
	 */
	RoomState data = null;
	RoomRenderer renderer = null;

	/* cached views */
	private DrawView infoView;
	PseudoDialog measurementInfoDialog;

	/* pages cached for reactivation */
	private InfoPage infoPage = null;
	private ShapeTool shapePage = null;
	private AngleMode fullMeasurePage = null;
	private SimpleMeasurePage simpleMeasurePage = null;
	DoorMode doorsPage = null;
	FlooringPage flooringPage = null;

	/* record current page */
	EditTool currentPage = null;

	/* action bar menu items */
	private MenuItem dummyMenuItem;
	private MenuItem undoMenuItem;
	private MenuItem copyMenuItem;

	/**
	 * Parallel lists: index i pairs a registered view with its Integer bit mask. registerView
	 * appends to both lists together, so the indices stay aligned.
	 */
	private final ArrayList viewList = new ArrayList();
	private final ArrayList visibilityList = new ArrayList();

	/**
	 * A view absent from the layout is not registered, so setVisibilityMask never touches it; the
	 * caller still receives null.
	 */
	private View registerView(int id, int visibility) {
		View view = findViewById(id);
		if (view != null) {
			viewList.add(view);
			visibilityList.add(visibility);
		}
		return view;
	}

	/**
	 * Returns the cached page for a step and creates it on first use, so a page keeps its own
	 * fields across step switches. DONE and any unlisted step return null; switchToStep handles
	 * DONE before calling here.
	 */
	private EditTool createPage(RoomStep step) {
		EditTool page = null;
		switch (step) {
		case INFO:
			if (infoPage == null) {
				infoPage = new InfoPage(this);
			}
			page = infoPage;
			break;
		case SHAPE:
			// enable modification of room shape
			if (shapePage == null) {
				shapePage = new ShapeTool(this);
			}
			page = shapePage;
			break;
		case MEASUREMENT:
			// measure walls
			if (data.angleEntry && data.bounds.isValid()) {
				if (fullMeasurePage == null) {
					fullMeasurePage = new AngleMode(this);
				}
				page = fullMeasurePage;
			} else {
				// When angle entry is on but the bounds are not valid, the flag is cleared, so
				// later visits stay on the simple page until something sets it again.
				data.angleEntry = false;
				if (simpleMeasurePage == null) {
					simpleMeasurePage = new SimpleMeasurePage(this);
				}
				page = simpleMeasurePage;
			}
			break;
		case DOORS:
			if (doorsPage == null) {
				doorsPage = new DoorMode(this);
			}
			page = doorsPage;
			break;
		case FLOORING:
			if (flooringPage == null) {
				flooringPage = new FlooringPage(this);
			}
			page = flooringPage;
			break;
		default:
			break;
		}
		return page;
	}

	/**
	 * Calls the base finish directly and then picks the exit animation: zoom-out in advanced
	 * editing, flip otherwise. overridePendingTransition has to follow finish for it to apply to
	 * this exit.
	 */
	void finishWithResult(int result) {
		setResult(result);
		super.finish();
		if (FeatureFlags.advancedEditing) {
			zoomOutTransition();
		} else {
			flipTransition();
		}
	}

	/**
	 * Keep a list of undo actions to restore previous states. Items are added to the front of the
	 * list while undo operations remove items from the front. A ChangeModeUndo entry is only
	 * recorded on top of a non-empty list whose first item is not a ChangeModeUndo. Also hide the
	 * dummy menu item in the action bar.
	 */
	void pushUndoAction(UndoAction undo) {
		// Example: with an empty list, a ChangeModeUndo fails both clauses and is not pushed. With
		// [EditX], it is pushed, giving [ChangeModeUndo, EditX]. A second ChangeModeUndo right
		// after is dropped, because the first item is now a ChangeModeUndo.
		if ((!data.undoActions.isEmpty() && !(data.undoActions.get(0) instanceof ChangeModeUndo))
				|| !(undo instanceof ChangeModeUndo)) {
			data.undoActions.add(0, undo);
			undoMenuItem.setVisible(true);
		}
		dummyMenuItem.setVisible(false);
	}

	/**
	 * DONE saves and finishes without touching pages. Otherwise, nothing happens unless force is
	 * set or the step differs from data.mode.
	 */
	void switchToStep(RoomStep step, boolean force) {
		if (step == RoomStep.DONE) {
			saveRoom();
			finishWithResult(RESULT_OK);
		} else if (force || data.mode != step) {
			/* leave old page, set new page as listener for editing events */
			if (currentPage != null) {
				currentPage.onDeactivate();
			}
			// The old page is deactivated before the new one activates, becomes the workbench
			// listener and focuses the shape. data.mode still holds the previous step during these
			// calls.
			currentPage = createPage(step);
			currentPage.onActivate();
			workbench.setListener(currentPage);
			currentPage.focusOnShape();
			data.mode = step;
		}
	}

	/**
	 * Builds a multi-attachment send intent to a fixed address and lets the user pick an app
	 * through a chooser. Each requested attachment is skipped when its export or log write returns
	 * null, so the stream list can be empty.
	 */
	void sendFeedbackEmail(boolean attachRoom, boolean attachLog) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_feedback));
		if (attachRoom || attachLog) {
			ArrayList<Uri> files = new ArrayList<Uri>();
			if (attachRoom) {
				// Exports the room being edited under data.name; a null path means there is no
				// file to attach.
				String roompath = ResourceCatalog.outputRooms.exportRoom(data.room, data.name);
				if (roompath != null) {
					File room = new File(roompath);
					if (room != null) {
						files.add(Uri.fromFile(room));
					}
				}
			}
			if (attachLog) {
				String logpath = attachLogPath();
				if (logpath != null) {
					File log = new File(logpath);
					if (log != null) {
						files.add(Uri.fromFile(log));
					}
				}
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
		}
		startActivity(Intent.createChooser(intent, getString(R.string.query_feedback_email)));
	}

	/**
	 * Set whether views that displays different info corresponding to different menu steps are
	 * visible.
	 * 
	 * @param mask
	 *            mask to select which items are shown; a view is shown if its registered bits
	 *            intersect the mask.
	 */
	final void setVisibilityMask(int mask) {
		// Example: bindViews registers masks 1, 256, 4, 16, 8, 32, 64, 128 and 2. Mask 6 shows the
		// wizard (2) and the info view and the modify and fixed-items buttons (4), and hides every
		// other registered view.
		for (int i = 0; i < visibilityList.size(); i++) {
			if ((((Integer) visibilityList.get(i)) & mask) != 0) {
				((View) viewList.get(i)).setVisibility(View.VISIBLE);
			} else {
				((View) viewList.get(i)).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Must run after setContentView. Each registered view gets one bit for the step group where it
	 * appears. Views looked up with plain findViewById, such as the workbench, the length and
	 * angle mode buttons and the add-door button, are never changed by setVisibilityMask.
	 */
	private void bindViews() {
		mainLayout = (LinearLayout)findViewById(R.id.roomMainLayout);
		registerView(R.id.roomCommonGroup1, 1);
		workbench = (ZoomView)findViewById(R.id.roomWorkbench2);
		specialDialog = (PseudoDialog)registerView(R.id.roomSpecialDialog, 256);
		infoView = (DrawView)registerView(R.id.roomInfo, 4);
		registerView(R.id.groupLengthAngleMode, 16);
		lengthModeButton = (CustomButton)findViewById(R.id.buttonLengthMode);
		angleModeButton = (CustomButton)findViewById(R.id.buttonAngleMode);
		measurementInfoDialog = (PseudoDialog)registerView(R.id.drawMeasurementInfo2, 8);
		registerView(R.id.groupDoors1, 32);
		registerView(R.id.groupDoors2, 32);
		registerView(R.id.groupDoors3, 32);
		addDoorButton = (CustomButton)findViewById(R.id.buttonAddDoor);
		removeDoorButton = (CustomButton)registerView(R.id.buttonRemoveDoor, 64);
		doorTypeButton = (CustomButton)registerView(R.id.buttonDoorType2, 64);
		doorWidthButton = (CustomButton)registerView(R.id.buttonDoorWidth, 64);
		doorLeftButton = (CustomButton)registerView(R.id.buttonDoorLeft, 64);
		doorRightButton = (CustomButton)registerView(R.id.buttonDoorRight, 64);
		hueSlider = (ColorSlider)registerView(R.id.roomHueBar2, 128);
		saturationSlider = (ColorSlider)registerView(R.id.roomSaturation2, 128);
		brightnessSlider = (ColorSlider)registerView(R.id.roomBrightness2, 128);
		wizard = (WizardControl)registerView(R.id.roomWizardControl2, 2);
		modifyButton = (CustomButton)registerView(R.id.buttonRoomModify2, 4);
		fixedItemsButton = (CustomButton)registerView(R.id.buttonFixedItems, 4);
	}
	
	private void applyBackground() {
		mainLayout.setBackgroundColor(Color.WHITE);
	}

	
	/**
	 * Needs bindViews to have filled wizard, infoView and specialDialog; each listener receives
	 * this activity.
	 */
	private void setListeners() {
		wizard.setListener(new RoomNavigationListener(this));
		infoView.setListener(new RoomBadgePainter(this));
		specialDialog.setListener(new RoomActionListener(this));
	}

	/**
	 * Removes entries from the front until one's apply returns true or the list is empty, so
	 * entries returning false are discarded and the next is tried. Example: [A(false), B(true), C]
	 * removes A and B and leaves [C]. The undo item hides once the list is empty.
	 */
	private void undoLastAction() {
		boolean ok = false;
		while (!ok && !data.undoActions.isEmpty()) {
			ok = ((UndoAction) data.undoActions.remove(0)).apply(this);
			if (data.undoActions.isEmpty()) {
				undoMenuItem.setVisible(false);
			}
		}
	}

	private void showRenameDialog() {
		Dialogs.showTextInput(this, R.string.input_rename_room, data.room.name, new RoomRenameListener(this));
	}

	private void showNameDialog() {
		Dialogs.showTextInput(this, R.string.input_name_room, data.room.name, new RoomCreateListener(this));
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// projectCount 0 asks plainly; 1 uses the single-project text; larger values are formatted
		// into the message.
		if (data.projectCount == 0) {
			builder.setMessage(R.string.query_del_room);
		} else {
			String info;
			if (data.projectCount == 1) {
				info = getString(R.string.info_del_room_one_project);
			} else {
				info = String.format(getString(R.string.info_del_room_more_projects), data.projectCount);
			}
			builder.setMessage(String.format(getString(R.string.query_del_room_with_info_2), info));
		}
		// Only OK has a handler; cancel just closes the dialog.
		builder.setPositiveButton(R.string.button_ok, new RoomRemoveListener(this));
		builder.setNegativeButton(R.string.button_cancel, null);
		builder.show();
	}

	/**
	 * The completeness flag is recomputed on every save, so it is cleared again if the shape is no
	 * longer complete.
	 */
	final void saveRoom() {
		// A complete solution marks the floor as complete before saving.
		data.room.floor.complete = data.bounds.isComplete();
		ResourceCatalog.roomStore.save(data.room, data.name);
	}

	/**
	 * The two checkboxes share the vertical layout with equal weight. Their states are read by
	 * RoomFeedbackListener only when the user continues.
	 */
	private void showFeedbackDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.query_feedback);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		CheckBox attachRoomBox = new CheckBox(this);
		attachRoomBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSizeSmall);
		attachRoomBox.setText(R.string.button_attach_room);
		layout.addView(attachRoomBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		CheckBox attachLogBox = new CheckBox(this);
		attachLogBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSizeSmall);
		attachLogBox.setText(R.string.button_attach_log);
		layout.addView(attachLogBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		builder.setView(layout);
		builder.setPositiveButton(R.string.button_cont, new RoomFeedbackListener(this, attachRoomBox, attachLogBox));
		builder.show();
	}

	/**
	 * Repeats focusOnShape once the window is attached. currentPage is set earlier, by the
	 * switchToStep call in onCreate.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		currentPage.focusOnShape();
	}

	/**
	 * The current page may consume back to cancel its own pending operation. Otherwise, with no
	 * unsaved state (not dirty and no undo entries), the activity finishes with RESULT_CANCELED;
	 * in every other case a dialog asks what to do.
	 */
	@Override
	public void onBackPressed() {
		if (!currentPage.cancelPending()) {
			if (data.dirty || !data.undoActions.isEmpty()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// New rooms or complete shapes offer save or abandon; otherwise only confirm dropping
				// the edits.
				if (data.bounds.isComplete() || (data.projectCount == 0)) {
					// dirty selects the new-room wording for both the message and the abandon
					// label.
					builder.setMessage(data.dirty ? R.string.query_save_new_room : R.string.query_save_room);
					builder.setPositiveButton(R.string.button_save, new RoomSaveListener(this));
					builder.setNegativeButton(data.dirty ? R.string.button_abandon_new : R.string.button_abandon,
							new RoomDismissListener(this));
				} else {
					builder.setMessage(R.string.query_cancel_room);
					builder.setPositiveButton(R.string.button_ok, new RoomCancelListener(this));
					builder.setNegativeButton(R.string.button_cancel, null);
				}
				builder.show();
			} else {
				finishWithResult(RESULT_CANCELED);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Log2.debug("RoomActivity.onCreate - CREATE");
		} else {
			Log2.debug("RoomActivity.onCreate - RECREATE");
		}
		super.onCreate(savedInstanceState);

		// Restored state is used as saved. The floor analysis, invalid-item removal and start-step
		// correction run only for intent data.
		if (savedInstanceState != null) {
			data = (RoomState) savedInstanceState.getSerializable("com.telrivia.key.DATA");
		} else {
			data = (RoomState) getIntent().getSerializableExtra("com.telrivia.key.DATA");
			// analyze receives data.bounds before any completeness check below reads it.
			data.room.floor.analyze(data.bounds);
			if (data.bounds.isComplete()) {
				data.room.removeInvalid();
			}
			// An incomplete shape may only open at SHAPE or MEASUREMENT, so other start steps go to
			// MEASUREMENT.
			if (!data.bounds.isComplete() && (data.mode != RoomStep.SHAPE) && (data.mode != RoomStep.MEASUREMENT)) {
				data.mode = RoomStep.MEASUREMENT;
			}
		}

		// The renderer scales by screen density times font scale; it and all views are rebuilt on
		// every creation.
		renderer = new RoomRenderer(data.room, false, ScreenMetrics.density * ScreenMetrics.fontScale);
		setContentView(R.layout.activity_room);
		bindViews();
		applyBackground();
		setListeners();
		// In advanced editing the title is the room name; otherwise modified chooses between the
		// new-room and edit-room titles.
		if (FeatureFlags.advancedEditing) {
			setTitle(data.room.name);
		} else if (data.modified) {
			setTitle(R.string.title_new_room);
		} else {
			setTitle(R.string.title_edit_room);
		}
		// force is required here: data.mode already holds the start step, so without it no page
		// would be created or activated.
		switchToStep(data.mode, true);
	}

	/**
	 * pushUndoAction and undoLastAction use the items found here. Rename, delete and feedback
	 * appear only in advanced editing, and copy appears there only when allowCopy is also set.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.room, menu);
		dummyMenuItem = menu.findItem(R.id.action_dummy);
		undoMenuItem = menu.findItem(R.id.action_undo);
		copyMenuItem = menu.findItem(R.id.action_copy);
		undoMenuItem.setVisible(!data.undoActions.isEmpty());
		if (FeatureFlags.advancedEditing) {
			copyMenuItem.setVisible(data.allowCopy);
			/* show the additional menu items */
			menu.findItem(R.id.action_rename).setVisible(true);
			menu.findItem(R.id.action_delete).setVisible(true);
			menu.findItem(R.id.action_feedback).setVisible(true);
			dummyMenuItem.setVisible(false);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		Log2.debug("RoomActivity.onDestroy");
		super.onDestroy();
	}

	/**
	 * The home button behaves like back. Handled items return true, and unknown ids go to the base
	 * class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.action_undo:
			undoLastAction();
			break;
		case R.id.action_rename:
			showRenameDialog();
			break;
		case R.id.action_copy:
			showNameDialog();
			break;
		case R.id.action_delete:
			showDeleteDialog();
			break;
		case R.id.action_feedback:
			showFeedbackDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Stores the whole RoomState under the same key the intents use, so onCreate reads both
	 * sources the same way.
	 */
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putSerializable("com.telrivia.key.DATA", data);
	}
}
