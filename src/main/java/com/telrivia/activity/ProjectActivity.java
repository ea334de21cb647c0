package com.telrivia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrivia.BitmapOverlay;
import com.telrivia.ButtonStateDrawable;
import com.telrivia.CatalogItem;
import com.telrivia.CheckboxStateDrawable;
import com.telrivia.CrossMark;
import com.telrivia.Dialogs;
import com.telrivia.FavoriteLetterIcon;
import com.telrivia.GridProgressDrawable;
import com.telrivia.ImageMemorySize;
import com.telrivia.OverlappingRectIcon;
import com.telrivia.PlusIconDrawable;
import com.telrivia.RoomRenderer;
import com.telrivia.ThumbnailFactory;
import com.telrivia.core.BillingState;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.PurchaseState;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.ItemList;
import com.telrivia.floorplan.Room;
import com.telrivia.floorplan.Wall;
import com.telrivia.view.OctoBar;
import com.telrivia.view.PseudoDialog;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AmbientOcclusion;
import com.dorralio.android.AppResources;
import com.dorralio.android.Colorizer;
import com.dorralio.android.InAppBilling;
import com.dorralio.android.view.BufferedZoomView;
import com.dorralio.android.view.CustomButton;
import com.dorralio.android.view.DrawView;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Corner;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Project workbench where furniture is placed and arranged in a floor plan
 */
@SuppressLint("RtlHardcoded") public class ProjectActivity extends BaseActivity {

    /**
     * Items of the project
     */
    ItemSet items;

    /**
     * Current editing mode
     */
    EditMode editMode;

    /**
     * Root layout of the activity
     */
    private LinearLayout mainLayout;

    /**
     * Project data passed in with the intent
     */
    ProjectData projectData = null;

    /**
     * Renderer of the room
     */
    RoomRenderer scene = null;

    /**
     * Renderer of the items, also listens to the zoom view
     */
    ProjectRenderer renderer = null;

    /**
     * Listener for drawing the progress display
     */
    final GridProgressDrawable drawListener = new GridProgressDrawable();

    /**
     * Room model of the project
     */
    Wall model = null;

    /**
     * Fixed items of the room
     */
    Room fixedProject = null;

    /**
     * Loader for the item models
     */
    private Loader itemLoader = null;

    /**
     * Set once onCreateOptionsMenu has looked up the menu items.
     */
    private boolean menuReady = false;

    /**
     * Together with menuReady, gates updateMenuVisibility.
     */
    boolean loaded = false;
    /**
     * Held while menuReady is set and the menu is first updated.
     */
    final Object menuLock = new Object();

    /**
     * In-app billing helper
     */
    InAppBilling billingHelper = null;

    long moveTimeNs = 0;

    int moveCount = 0;

    long drawTimeNs = 0;

    int drawCount = 0;

    /**
     * Viewing area
     */
    private final BoundingBox2 viewArea = new BoundingBox2();

    /**
     * Reusable point for center calculations
     */
    private final Point centerPoint = new Point();

    /**
     * Main design area
     */
    BufferedZoomView zoomView = null;

    /**
     * Progress drawing area
     */
    private LinearLayout progressLayout = null;

    /**
     * Progress indicator for model loading
     */
    DrawView progressBar = null;

    /**
     * Text label for model loading
     */
    TextView progressInfo = null;

    /**
     * Button for adding new furniture from the catalog
     */
    private CustomButton addItemButton = null;

    /**
     * Button for removing selected furniture
     */
    private CustomButton removeItemButton = null;

    /**
     * Button for copying selected furniture
     */
    private CustomButton copyItemButton = null;

    /**
     * Button for editing the selected furniture
     */
    private CustomButton editItemButton = null;

    /**
     * Button for grouping and ungrouping selected furniture
     */
    private CustomButton groupButton = null;

    /**
     * Button for adding selected items to favorites
     */
    private CustomButton favoriteButton = null;

    /**
     * Turn bar for rotating the selected furniture
     */
    private OctoBar turnBar = null;

    /**
     * Button layout for selected furniture
     */
    private LinearLayout groupLayout = null;

    /**
     * Button layout with default buttons
     */
    private LinearLayout defaultLayout = null;

    /**
     * Panel shown while a special edit mode is active
     */
    PseudoDialog specialDialog = null;

    /** Placeholder menu item, always hidden. */
    private MenuItem dummyItem = null;

    /**
     * Menu button for reverting the last change
     */
    MenuItem undoItem = null;

    /**
     * Menu button for copying the project
     */
    private MenuItem copyMenuItem = null;

    /**
     * Menu button for activating the metric system
     */
    private MenuItem metricUnitsItem = null;

    /**
     * Menu button for activating the US standard system
     */
    private MenuItem usUnitsItem = null;

    /**
     * Menu button for renaming the project
     */
    private MenuItem renameItem = null;

    /**
     * Menu button for deleting this project
     */
    private MenuItem deleteItem = null;

    /**
     * Menu button for editing the room
     */
    private MenuItem editRoomItem = null;

    /**
     * Menu button for discarding changes and selecting a new room
     */
    private MenuItem newRoomItem = null;

    /**
     * Menu button for unlocking the full version
     */
    private MenuItem upgradeItem = null;

    /**
     * Menu button for sending a picture of the project
     */
    private MenuItem sendPictureItem = null;

    /**
     * Menu button for building an e-mail with various attachments
     */
    private MenuItem feedbackItem = null;

    /**
     * Swaps in the room editor to change or edit the room
     */
    private void openRoomEditor() {
        // Request code 2 makes onActivityResult reload the project from storage.
        Intent intent = new RoomActivity.EditIntent(projectData.room.room, false);
        startActivityForResult(intent, 2);
        flipTransition();
    }

    /**
     * Offers to discard the project and choose a different room
     */
    private void showResetRoomDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectActivity.this);
        builder.setMessage(R.string.query_reset_room);
        builder.setPositiveButton(R.string.button_ok, new ProjectResetListener(ProjectActivity.this));
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    /**
     * Sends a picture of this project by e-mail
     */
    private void sendPicture() {
        // viewArea is reset to the room bounds without the margin added in updateViewArea.
        scene.setBounds(viewArea);
        Transform transform = new Transform();
        Bitmap bitmap = ThumbnailFactory.createHeaderBitmap(projectData.room.name, viewArea, transform);
        renderer.drawItems(new Canvas(bitmap), transform, -1, 2);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String path = ResourceCatalog.outputPreview.savePicture(bitmap, "project");
        // If saving fails, the chooser is still shown, without an attachment.
        if(path != null) {
            File file = new File(path);
            if(file != null) {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
        }
        startActivity(Intent.createChooser(intent, getString(R.string.query_pic_email)));
    }

    /**
     * Enters feedback and attaches optional files
     */
    private void showFeedbackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectActivity.this);
        builder.setMessage(R.string.query_feedback);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        CheckBox projectCheckbox = new CheckBox(this);
        projectCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSizeSmall);
        projectCheckbox.setText(R.string.button_attach_project);
        layout.addView(projectCheckbox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        CheckBox logCheckbox = new CheckBox(this);
        logCheckbox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenMetrics.textSizeSmall);
        logCheckbox.setText(R.string.button_attach_log);
        layout.addView(logCheckbox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        builder.setView(layout);
        // The listener receives both checkboxes, which decide the attachments.
        builder.setPositiveButton(R.string.button_cont, new ProjectFeedbackListener(this, projectCheckbox, logCheckbox));
        builder.show();
    }

    /**
     * Adds a new item to the workbench
     * @param item new furniture piece
     */
    private void addItem(Furniture item) {
        items.addNewItem(item, projectData.dropPoint, zoomView, zoomView.getDataToScreen(), projectData.pendingActions);
        // undoItem stays null until the options menu has been created.
        if(undoItem != null) {
            undoItem.setVisible(true);
        }
        editMode = EditMode.NONE;
        updateTurnBar();
        updateControls();
    }

    /**
     * Adds a group of new items to the workbench
     * @param list items to be added
     */
    private void addItems(ItemList list) {
        if(list.items.size() > 0) {
            // Memory is checked for the whole group at once. If the check fails, nothing is
            // pasted. An empty list is ignored without a message.
            boolean success = CatalogItem.canAllocate(list.items.size());
            if(!success) {
                Dialogs.showMessage(this, R.string.error_add_group_memory);
            } else {
                items.pasteItems(list, projectData.dropPoint, zoomView, zoomView.getDataToScreen(), projectData.pendingActions);
                if(undoItem != null) {
                    undoItem.setVisible(true);
                }
                editMode = EditMode.NONE;
                updateTurnBar();
                updateControls();
            }
        }
    }

    /**
     * Sends feedback to the developer with optional attachments
     * @param attachProject flag for attaching saved files
     * @param attachLog flag for attaching the log file
     */
    final void sendFeedbackEmail(boolean attachProject, boolean attachLog) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_feedback));
        // EXTRA_STREAM is only added when an attachment was requested. Exports that return a null
        // path are left out, so the list can be empty.
        if(attachProject || attachLog) {
            ArrayList<Uri> list = new ArrayList<Uri>();
            if(attachProject) {
                String path = ResourceCatalog.outputProjectStore.exportProject(projectData.room, "project");
                if(path != null) {
                    File file = new File(path);
                    if(file != null) {
                        list.add(Uri.fromFile(file));
                    }
                }
                // The room is exported alongside the project, using the same room key the project
                // loads it by.
                path = ResourceCatalog.outputRoomStore.exportRoom(model, projectData.room.room);
                if(path != null) {
                    File file = new File(path);
                    if(file != null) {
                        list.add(Uri.fromFile(file));
                    }
                }
            }
            if(attachLog) {
                String path = attachLogPath();
                if(path != null) {
                    File file = new File(path);
                    if(file != null) {
                        list.add(Uri.fromFile(file));
                    }
                }
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
        }
        startActivity(Intent.createChooser(intent, getString(R.string.query_feedback_email)));
    }

    /**
     * Checks how much space is left on a slot for favorite items
     * @param slot index from 0 to 3
     * @return true if the slot cannot be used
     */
    private boolean isFavoriteSlotFull(int slot) {
        String[] keys = ResourceCatalog.favoriteStore.listNames();
        int occupied = 0;
        // Slots 0 to 3 map to the key prefixes "a" to "d", and favorites in a slot are counted by
        // that first letter.
        String prefix = String.format("%c", slot + 'a');
        for(String key : keys) {
            if(key.startsWith(prefix)) {
                occupied++;
            }
        }
        // A slot counts as full at 20 or more matching keys.
        return occupied >= 20;
    }

    /**
     * Cancels a pending mode and reports if one was active
     * @param isPermanentExit true if staged group edits should be canceled
     * @return true if a pending mode was cancelled
     */
    boolean cancelPendingMode(boolean isPermanentExit) {
        boolean isShowing = false;
        if(editMode != EditMode.NONE) {
            // isPermanentExit becomes the cancel flag: true discards staged group edits, false
            // applies them.
            applyGroupAction(isPermanentExit);
            editMode = EditMode.NONE;
            updateTurnBar();
            updateControls();
            isShowing = true;
        }
        return isShowing;
    }

    /**
     * Counts the number of unique items in the given list
     * @param list list of items
     * @param start index from which items are counted
     * @return count of items from the given index on, where an item is not
     *         counted if an earlier item has the same model and colors
     */
    static int countUniqueItems(ArrayList list, int start) {
        int count = 0;
        for(int i = start; i < list.size(); i++) {
            Furniture itemA = (Furniture) list.get(i);
            // search from the start of the list
            for(int j = 0; j < i; j++) {
                Furniture itemB = (Furniture) list.get(j);
                // if there is an earlier piece with identical model
                // and identical finish, we don't count this one
                if(itemA.model.equals(itemB.model) &&
                   itemA.colors.equals(itemB.colors)) {
                    count++;
                    break;
                }
            }
        }
        // Items from start on that repeat an earlier item's model and colors are subtracted.
        // Example: models A, B, A, A with equal colors and start 2 give count 2 and a result of 4
        // - 2 - 2 = 0; with start 0 the result is 4 - 0 - 2 = 2. A start beyond the list size
        // gives a negative result.
        return list.size() - start - count;
    }

    /**
     * Changes the color of a selected item
     * @param result new furniture piece after the color editor completes
     */
    private void applyColor(Furniture result) {
        // The change is kept, and undo is offered, even when the memory limit is reported.
        boolean memoryLimit = items.updateItem(result, zoomView, zoomView.getDataToScreen(), projectData.pendingActions);
        if(undoItem != null) {
            undoItem.setVisible(true);
        }
        editMode = EditMode.NONE;
        updateControls();
        if(memoryLimit) {
            Dialogs.showMessage(this, R.string.error_add_color_memory);
        }
    }

    /**
     * Reopens the project from storage and resets all mutable scene state
     * @param clearItems specifies whether saved elements should be cleared
     */
    private void reloadProject(boolean clearItems) {
        if(clearItems) {
            items.clear();
        }
        // Saving comes after the optional clear, so a cleared item list is written to storage. The
        // undo history is dropped afterwards because it refers to the state before the reload.
        saveProject();
        projectData.pendingActions.clear();
        if(undoItem != null) {
            undoItem.setVisible(false);
        }
        // The room is read back from storage, so changes made in the room editor (request 2) take
        // effect.
        model = ResourceCatalog.roomStore.load(projectData.room.room);
        if(!projectData.fixedItems && FeatureFlags.exportEnabled) {
            Log2.error("Changing fixed items is not supported!");
        }
        // Item physics must use the newly loaded floor, not the previous one.
        items.setPhysics(model.floor);
        // the scene references the model, which has just been replaced
        scene = new RoomRenderer(model, true, ScreenMetrics.density * ScreenMetrics.fontScale);
        updateViewArea();
        zoomView.invalidate();
        // -1 clears the selection.
        items.selectIndex(-1);
        updateControls();
    }

    /**
     * Finishes pending group operations for the specified mode
     * @param cancel specifies if staged edits should be canceled or physically applied
     */
    private void applyGroupAction(boolean cancel) {
        if(editMode == EditMode.GROUP) {
            items.finishEdit(zoomView, zoomView.getDataToScreen(), !cancel, projectData.pendingActions);
            undoItem.setVisible(!projectData.pendingActions.isEmpty());
        }
    }

    /**
     * Shows the editor workbench in place of the progress display
     * @param showMemoryError true if a memory error should be reported
     */
    final void showWorkbench(boolean showMemoryError) {
        progressLayout.setVisibility(View.GONE);
        zoomView.setVisibility(View.VISIBLE);
        defaultLayout.setVisibility(View.VISIBLE);
        if(showMemoryError) {
            Dialogs.showMessage(this, R.string.error_load_project_memory);
        }
    }

    /**
     * Checks if the model preview cache is out of date
     */
    static boolean needsPreviewUpgrade() {
        // A missing key reads as 0, so the upgrade is needed until markPreviewVersion has run. The
        // 24 must match the value written there.
        int version = AppResources.getPreferences().getInt("com.telrivia.key.MODEL_PREVIEW_VERSION", 0);
        return version != 24;
    }

    /**
     * Marks the preview and model cache as up-to-date
     */
    static void markPreviewVersion() {
        // commit writes synchronously, so the version is stored before this returns. The value
        // must match the one checked in needsPreviewUpgrade.
        AppResources.getPreferences().edit().putInt("com.telrivia.key.MODEL_PREVIEW_VERSION", 24).commit();
    }

    private void bindViews() {
        mainLayout = (LinearLayout) findViewById(R.id.projectMainLayout);
        progressLayout = (LinearLayout) findViewById(R.id.groupProgress);
        progressBar = (DrawView) findViewById(R.id.progressBar2);
        progressInfo = (TextView) findViewById(R.id.progressInfo);
        zoomView = (BufferedZoomView) findViewById(R.id.projectWorkbench);
        addItemButton = (CustomButton) findViewById(R.id.buttonProjectAddItem);
        removeItemButton = (CustomButton) findViewById(R.id.buttonProjectRemoveItem);
        copyItemButton = (CustomButton) findViewById(R.id.buttonProjectCopyItem);
        editItemButton = (CustomButton) findViewById(R.id.buttonProjectEditItem);
        favoriteButton = (CustomButton) findViewById(R.id.buttonProjectFavorite);
        groupButton = (CustomButton) findViewById(R.id.buttonProjectGroup);
        turnBar = (OctoBar) findViewById(R.id.circularBarProjectTurnItem2);
        groupLayout = (LinearLayout) findViewById(R.id.groupProjectGroup);
        defaultLayout = (LinearLayout) findViewById(R.id.groupProjectDefault);
        specialDialog = (PseudoDialog) findViewById(R.id.projectSpecialDialog);
    }

    private void styleViews() {
        mainLayout.setBackgroundColor(Color.WHITE);
        zoomView.setBackgroundColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the button's space in the row.
        favoriteButton.setVisibility((projectData.fixedItems || !FeatureFlags.multiRoom) ? View.INVISIBLE : View.VISIBLE);
    }

    private void setupListeners() {
        progressBar.setListener(drawListener);
        addItemButton.setCallbacks(new ButtonStateDrawable(-3825664), new PlusIconDrawable(), new ProjectAddItemListener(this));
        removeItemButton.setCallbacks(new ButtonStateDrawable(-4181968), new CrossMark(), new DeleteSelectedAction(this));
        copyItemButton.setCallbacks(new ButtonStateDrawable(-3825664), new OverlappingRectIcon(), new CopyModeAction(this));
        favoriteButton.setCallbacks(new ButtonStateDrawable(-6250336), new BitmapOverlay(AppResources.decodeResource(R.drawable.favorites), -788529153), new ShowFavoritesAction(this));
        editItemButton.setCallbacks(new ButtonStateDrawable(-6250336), new BitmapOverlay(AppResources.decodeResource(R.drawable.edit), -788529153), new EditItemAction(this));
        groupButton.setCallbacks(new ButtonStateDrawable(-6250336), new BitmapOverlay(AppResources.decodeResource(R.drawable.group), -788529153), new GroupSelectedAction(this));
        turnBar.setListener(new DragListener(this));
        specialDialog.setListener(new ShowPanelAction(this));
        zoomView.setListener(renderer);
    }

    /**
     * Modifies item visibility based on access level and action state
     */
    final void updateMenuVisibility() {
        // The menu item fields stay null until onCreateOptionsMenu has run, so nothing is changed
        // until both flags are set.
        if(loaded && menuReady) {
            copyMenuItem.setVisible(!projectData.fixedItems && FeatureFlags.advancedEditing && projectData.allowCopy);
            renameItem.setVisible(!projectData.fixedItems && FeatureFlags.advancedEditing);
            deleteItem.setVisible(!projectData.fixedItems && FeatureFlags.advancedEditing);
            editRoomItem.setVisible(!projectData.fixedItems && !FeatureFlags.advancedEditing);
            newRoomItem.setVisible(!projectData.fixedItems && !FeatureFlags.advancedEditing);
            upgradeItem.setVisible(!projectData.fixedItems && FeatureFlags.liteMode);
            sendPictureItem.setVisible(!projectData.fixedItems && FeatureFlags.printEnabled);
            feedbackItem.setVisible(!projectData.fixedItems);
            // Only the unit item for the system not in use is offered, so exactly one of the two
            // is visible.
            metricUnitsItem.setVisible(!projectData.fixedItems && !FeatureFlags.advancedEditing && Units.isUsImperial());
            usUnitsItem.setVisible(!projectData.fixedItems && !FeatureFlags.advancedEditing && !Units.isUsImperial());
            undoItem.setVisible(!projectData.pendingActions.isEmpty());
            dummyItem.setVisible(false);
        }
    }

    /**
     * Updates the viewing area
     */
    private void updateViewArea() {
        scene.setBounds(viewArea);
        viewArea.getCenter(centerPoint);
        // Grows the room bounds by 3 % around their center, so walls are not drawn at the very
        // edge of the view.
        viewArea.scaleTowards(1.03f, centerPoint);
        zoomView.setContentBounds(viewArea, ScreenMetrics.screenScale, 0.5f, 0.5f, true);
    }

    /**
     * Shows the favorites dialog by building its user interface by hand
     */
    @SuppressWarnings("deprecation")
	final void showFavoritesDialog() {
        // create a preview bitmap
        Bitmap bitmap = items.renderPreview();
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LinearLayout favoriteLayout = new LinearLayout(this);
        favoriteLayout.setOrientation(LinearLayout.HORIZONTAL);
        int slotCount = 0;
        // Only slots with free space get a button. slotCount drives the layout and the choice of
        // the "full" message.
        for(int i = 0; i < 4; i++) {
            // skip slots whose letter is already full
            if(!isFavoriteSlotFull(i)) {
                slotCount++;
                CustomButton button = new CustomButton(this);
                // Every slot button receives the same preview bitmap and the dialog, which is why
                // the dialog is created before the buttons.
                button.setCallbacks(new CheckboxStateDrawable(), new FavoriteLetterIcon(i), new FavoriteSaveAction(this, i, bitmap, dialog));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.wfav), getResources().getDimensionPixelSize(R.dimen.hfav), 17.0f);
                favoriteLayout.addView(button, params);
            }
        }
        if(slotCount > 0) {
            if(items.getSelectedCount() >= 2) {
                dialog.setMessage(getString(R.string.query_fav_group));
            } else {
                dialog.setMessage(getString(R.string.query_fav));
            }
            ImageView preview = new ImageView(this);
            preview.setImageBitmap(bitmap);
            preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams previewParams = new LinearLayout.LayoutParams(ScreenMetrics.tileSize, ScreenMetrics.tileSize, 3);
            // Half the difference between the width of the slot row and the preview tile. Example:
            // 3 free slots of 80 px and a 200 px tile give (240 - 200) / 2 = 20, so the preview is
            // indented by 20 px. With 2 slots the result is -20, and the slot row is indented by
            // 20 px instead. Integer division drops an odd pixel.
            int centerFix = (slotCount * getResources().getDimensionPixelSize(R.dimen.wfav) - ScreenMetrics.tileSize) / 2;
            if(centerFix > 0) {
                previewParams.leftMargin = centerFix;
            }
            layout.addView(preview, previewParams);
            LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 17);
            slotParams.topMargin = ScreenMetrics.scaledDpToPx(8);
            slotParams.bottomMargin = ScreenMetrics.scaledDpToPx(8);
            if(centerFix < 0) {
                slotParams.leftMargin = -centerFix;
            }
            layout.addView(favoriteLayout, slotParams);
            FrameLayout frame = new FrameLayout(this);
            frame.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            dialog.setView(frame);
        } else {
            dialog.setMessage(getString(R.string.error_fav_full));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.button_ok), (DialogInterface.OnClickListener) null);
        }
        dialog.show();
    }

    /**
     * Leaves the workbench and returns to the project list
     */
    final void returnToProjectList() {
        // Reached after a successful purchase or upgrade tour. The full version is unlocked before
        // saving and leaving.
        FeatureFlags.unlockFullVersion();
        saveProject();
        Intent intent = new StartProjectListIntent();
        startActivity(intent);
        finish();
    }

    /**
     * Updates the turn bar with the edge angle of the corner nearest to the selection
     */
    final void updateTurnBar() {
        // With nothing selected the turn bar keeps its previous snap.
        if(items.getSelectedCount() > 0) {
			// centerPoint is shared with updateViewArea and is overwritten here.
			items.computeCentroid(centerPoint);
            Corner corner = model.floor.findCornerNear(centerPoint, 4.0f);
            if(corner == null) {
                // The snap step of 0.06981317 rad is 4 degrees. Without a corner within 4.0 of the
                // selection centroid, snapping is aligned to angle 0 instead of to a wall edge.
                turnBar.setSnap(0.0f, 0.06981317f);
            } else {
                turnBar.setSnap(corner.getEdgeAngle(), 0.06981317f);
            }
        }
    }

    /**
     * We call this function after each mode or selection change
     */
    final void updateControls() {
        if(editMode != EditMode.NONE) {
            defaultLayout.setVisibility(View.GONE);
            specialDialog.setVisibility(View.VISIBLE);
        } else {
            if(items.getSelectedCount() > 0) {
                // Rotation relative to the catalog start angle, divided by 2π so that the bar
                // value is in full turns. A rotation of π/2 with start angle 0 gives 0.25. The
                // value is not wrapped, so a rotation below the start angle gives a negative
                // value.
                turnBar.setValue((items.get(items.getSelectedIndex()).item.placement.rotation -
                                  items.get(items.getSelectedIndex()).catalogEntry.startAngle) / 6.2831855f);
            }

            // hide the special panel
            specialDialog.setVisibility(View.GONE);
            defaultLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the buttons' space, so the row does not shift when the selection
            // changes.
            removeItemButton.setVisibility(items.getSelectedCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            copyItemButton.setVisibility(items.getSelectedCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            turnBar.setVisibility(items.getSelectedCount() > 0 ? View.VISIBLE : View.INVISIBLE);
            groupLayout.setVisibility(items.getSelectedCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Saves the project or the fixed items of the room
     */
    final void saveProject() {
        if(projectData.fixedItems) {
            // fixed items are saved, or their file is deleted when there are none
            if(projectData.room.items.size() > 0) {
                ResourceCatalog.fixedProjectStore.save(projectData.room, projectData.room.room);
            } else {
                ResourceCatalog.fixedProjectStore.delete(projectData.room.room);
            }
        } else {
            ResourceCatalog.projectStore.save(projectData.room, projectData.projectKey);
            // in advanced editing mode a preview image is saved as well
            if(FeatureFlags.advancedEditing) {
                ResourceCatalog.projectPreview.savePicture(captureWorkbench(), projectData.projectKey);
            }
        }
    }

    /**
     * Renders a thumbnail of the current viewing area
     */
    private Bitmap captureWorkbench() {
        // Resets the shared viewArea to the room bounds without the 3 % margin from
        // updateViewArea.
        scene.setBounds(viewArea);
        Transform transform = new Transform();
        Bitmap bitmap = ThumbnailFactory.createThumbnail(ScreenMetrics.thumbnailWidth, ScreenMetrics.thumbnailHeight, viewArea, transform);
        renderer.drawItems(new Canvas(bitmap), transform, -1, 3);
        return bitmap;
    }

    /**
     * Reverts the top mode change or the last item operation
     */
    private void undoLastAction() {
        if(!projectData.pendingActions.isEmpty()) {
            // A pending group edit is committed, not discarded, before entry 0 is read.
            applyGroupAction(false);
            editMode = EditMode.NONE;
            // Entry 0 decides how the undo is done. Item actions are handed to the item set
            // together with the whole list. A project command is removed here and applied to this
            // activity.
            Serializable top = projectData.pendingActions.get(0);
            if(top instanceof ItemAction) {
                items.runActions(projectData.pendingActions);
                zoomView.invalidate();
            } else if(top instanceof ProjectCommand) {
                ((ProjectCommand) projectData.pendingActions.remove(0)).apply(this);
            }
            updateTurnBar();
            updateControls();
            // Undo is hidden only once the history is empty.
            if(projectData.pendingActions.isEmpty()) {
                undoItem.setVisible(false);
            }
        }
    }

    /**
     * Asks for a new name and renames the current project
     */
    private void showRenameDialog() {
        Dialogs.showTextInput(this, R.string.input_rename_project, projectData.room.name, new ProjectRenameListener(this));
    }

    /**
     * Asks for a new name and copies the current project
     */
    private void showCopyDialog() {
        Dialogs.showTextInput(this, R.string.input_name_project, projectData.room.name, new ProjectNameListener(this));
    }

    /**
     * Offers to discard the current room and delete the project file
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProjectActivity.this);
        builder.setMessage(R.string.query_del_project);
        builder.setPositiveButton(R.string.button_ok, new ProjectDiscardListener(this));
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    /**
     * Finishes this activity, with a transition in advanced editing mode
     */
    @Override public void finish() {
        super.finish();
        // Item models are released once the activity finishes; the transition runs only in
        // advanced editing mode.
        CatalogItem.clearModels();
        if(FeatureFlags.advancedEditing) {
            zoomOutTransition();
        }
    }

    /**
     * Handles the results of started activities and purchases
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.debugValue("ProjectActivity.onActivityResult", resultCode);
        // 256 is the request code of the purchase launched below. Only a successful purchase of
        // "standard_version" leads back to the project list.
        if(requestCode == 256) {
            if(resultCode == RESULT_OK) {
                String sku = InAppBilling.getProductId(data);
                if(sku != null) {
                    if("standard_version".equals(sku)) {
                        returnToProjectList();
                    }
                }
            }
        } else if(resultCode == RESULT_OK) {
            if(requestCode == 0) {
                // the result is a single item or a list of items
                Object result = data.getSerializableExtra("com.telrivia.key.DATA");
                if(result instanceof ItemList) {
                    addItems((ItemList) result);
                } else {
                    addItem((Furniture) result);
                }
            } else if(requestCode == 1) {
                applyColor((Furniture) data.getSerializableExtra("com.telrivia.key.DATA"));
            } else if(requestCode == 2) {
                reloadProject(false);
            } else if(requestCode == 3) {
                // clear all items and reopen the project
                reloadProject(true);
            } else if(requestCode == 4) {
                // return to the list if billing is available, else launch the purchase
                if(BillingState.current == PurchaseState.BILLING_AVAILABLE) {
                    returnToProjectList();
                } else {
                    // The purchase result returns with request code 256.
                    billingHelper.launchPurchase(this, 256, "standard_version");
                }
            }
        }
    }

    /**
     * Fits the viewing area once the window is attached
     */
    @Override public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateViewArea();
        zoomView.invalidate();
    }

    /**
     * Asks for confirmation when leaving the activity
     */
    @Override public void onBackPressed() {
        // Model loading stops first, even when back only ends a mode.
        itemLoader.cancel();
        // If a mode was active, back only leaves that mode and the activity stays open.
        if(!cancelPendingMode(false)) {
            if(projectData.isNew || !projectData.pendingActions.isEmpty()) {
                // new or changed project: save, or ask first in advanced editing mode
                if(!FeatureFlags.advancedEditing) {
                    saveProject();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProjectActivity.this);
                    builder.setMessage(projectData.isNew ? R.string.query_save_new_project : R.string.query_save_project);
                    builder.setPositiveButton(R.string.button_save, new ConfirmExitListener(ProjectActivity.this));
                    builder.setNegativeButton(projectData.isNew ? R.string.button_abandon_new : R.string.button_abandon, new CancelExitListener(ProjectActivity.this));
                    builder.show();
                }
            } else {
                // unchanged project: pass the event on
                super.onBackPressed();
            }
        }
    }

    /**
     * Loads the project and initializes the user interface
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            Log2.debug("ProjectActivity.onCreate - CREATE");
        } else {
            Log2.debug("ProjectActivity.onCreate - RECREATE");
        }
        super.onCreate(savedInstanceState);

        // restore activity state
        if(savedInstanceState != null) {
            // On recreation the saved copy is used instead of the intent extra, keeping edits made
            // before the restart.
            projectData = (ProjectData) savedInstanceState.getSerializable("com.telrivia.key.DATA");
        } else {
            Intent intent = getIntent();
            projectData = (ProjectData) intent.getSerializableExtra("com.telrivia.key.DATA");
        }
        // projectData must be set first, because the room is loaded by its key.
        model = ResourceCatalog.roomStore.load(projectData.room.room);
        if(!projectData.fixedItems && FeatureFlags.exportEnabled) {
            fixedProject = ResourceCatalog.fixedProjectStore.load(projectData.room.room);
        }
        items = new ItemSet(projectData.room, model.floor);
        if(savedInstanceState != null) {
            // Item state from the bundle is applied only when recreating.
            items.restoreState(savedInstanceState);
        }
        scene = new RoomRenderer(model, true, ScreenMetrics.density * ScreenMetrics.fontScale);

        setContentView(R.layout.activity_project);
        if(projectData.fixedItems) {
            setTitle(R.string.title_fixed_items);
        } else if(FeatureFlags.advancedEditing) {
            setTitle(projectData.room.name);
        } else {
            setTitle(FeatureFlags.appName);
        }
        if(!FeatureFlags.advancedEditing) {
            getActionBar().setDisplayHomeAsUpEnabled(false);
        }
        editMode = EditMode.NONE;
        // The renderer must exist before setupListeners hands it to the zoom view.
        renderer = new ProjectRenderer(this);

        // Views are looked up after setContentView. styleViews and setupListeners rely on the
        // bound fields, and styleViews also needs projectData.
        bindViews();
        styleViews();
        setupListeners();

        // register memory budgets
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The workbench budget is one screen-sized bitmap at 4 bytes per pixel: 1080 × 1920 gives
        // 8,294,400 bytes.
        MemoryBudget.ledger.setFixed("Workbench", metrics.heightPixels * metrics.widthPixels * 4);
        MemoryBudget.ledger.setFixed("AmbOcc", AmbientOcclusion.memoryBytes());
        MemoryBudget.ledger.setFixed("Colorizer", Colorizer.memoryBytes(182784));
        MemoryBudget.ledger.setFixed("FloorPattern", 1228800);
        MemoryBudget.ledger.setEntry("ItemModel", new ImageMemorySize());
        MemoryBudget.ledger.setFixed("ItemList", ItemListActivity.maxPixels());
        // billingHelper stays null unless both conditions hold. onDestroy and the upgrade item
        // check for null.
        if(projectData.billingCheck && FeatureFlags.liteMode) {
            billingHelper = new InAppBilling(new PurchaseStateListener(this));
        }

        // Loading runs asynchronously when previews must be rebuilt, or when no models are loaded
        // and the limit flag is set. Otherwise it runs synchronously.
        if(projectData.previewUpgrade || (CatalogItem.hasNoModels() && projectData.limitReached)) {
            itemLoader = new AsyncItemLoader(this);
        } else {
            itemLoader = new SyncItemLoader(this);
        }
        itemLoader.start();
    }

    /**
     * Inflates the menu and updates the visibility of its items
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.project, menu);

        // look up the items whose visibility changes
        dummyItem = menu.findItem(R.id.action_dummy);
        undoItem = menu.findItem(R.id.action_undo);
        copyMenuItem = menu.findItem(R.id.action_copy);
        metricUnitsItem = menu.findItem(R.id.action_metric_units);
        usUnitsItem = menu.findItem(R.id.action_us_units);
        renameItem = menu.findItem(R.id.action_rename);
        deleteItem = menu.findItem(R.id.action_delete);
        editRoomItem = menu.findItem(R.id.action_edit_room);
        newRoomItem = menu.findItem(R.id.action_new_room);
        upgradeItem = menu.findItem(R.id.action_upgrade);
        sendPictureItem = menu.findItem(R.id.action_send_picture);
        feedbackItem = menu.findItem(R.id.action_feedback);
        // menuReady is set and the menu updated while holding menuLock, so this does not
        // interleave with other code synchronized on the same lock.
        synchronized(menuLock) {
            menuReady = true;
            updateMenuVisibility();
            return true;
        }
    }

    /**
     * Stops any component that may have asynchronous activities
     */
    @Override protected void onDestroy() {
        Log2.debug("ProjectActivity.onDestroy");
        // itemLoader is always set in onCreate, so it is cancelled without a null check.
        itemLoader.cancel();
        if(billingHelper != null) {
            billingHelper.disconnect();
            billingHelper = null;
        }
        super.onDestroy();
    }

    /**
     * Handles selection of optional features
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch(item.getItemId()) {
        case android.R.id.home: {
            // home acts as back button in advanced editing mode
            if(FeatureFlags.advancedEditing) {
                onBackPressed();
            }
            break;
        }
        case R.id.action_undo: {
            undoLastAction();
            break;
        }
        case R.id.action_rename: {
            showRenameDialog();
            break;
        }
        case R.id.action_copy: {
            showCopyDialog();
            break;
        }
        case R.id.action_delete: {
            showDeleteDialog();
            break;
        }
        case R.id.action_new_room: {
            // Staged group edits are discarded before the room is reset or edited.
            cancelPendingMode(true);
            showResetRoomDialog();
            break;
        }
        case R.id.action_edit_room: {
            cancelPendingMode(true);
            openRoomEditor();
            break;
        }
        case R.id.action_send_picture: {
            sendPicture();
            break;
        }
        case R.id.action_metric_units: {
            // Swaps the offered unit item, keeping the rule from updateMenuVisibility that only
            // the other system can be chosen.
            Units.setUsImperial(false);
            metricUnitsItem.setVisible(false);
            usUnitsItem.setVisible(true);
            break;
        }
        case R.id.action_us_units: {
            Units.setUsImperial(true);
            metricUnitsItem.setVisible(true);
            usUnitsItem.setVisible(false);
            break;
        }
        case R.id.action_upgrade: {
            // The tour is told billing is usable only when the state is not unavailable and the
            // helper exists and is connected.
            Intent intent = new UpgradeTourActivity.StartIntent(BillingState.current != PurchaseState.BILLING_UNAVAILABLE &&
                                                                billingHelper != null && billingHelper.connected);
            // Request code 4. onActivityResult returns to the list, or launches the purchase when
            // billing is not yet available.
            startActivityForResult(intent, 4);
            flipTransition();
            break;
        }
        case R.id.action_feedback: {
            showFeedbackDialog();
            break;
        }
        default: {
            result = super.onOptionsItemSelected(item);
            break;
        }
        }
        return result;
    }

    /**
     * Saves the room and the editing history
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate reads the project the same way from
        // either source.
        outState.putSerializable("com.telrivia.key.DATA", projectData);
        items.saveState(outState);
        // outside advanced editing mode, unsaved changes are saved right away
        if(!FeatureFlags.advancedEditing && !projectData.pendingActions.isEmpty()) {
            saveProject();
        }
    }
}
