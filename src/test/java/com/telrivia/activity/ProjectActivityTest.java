/*
 * Robolectric tests that open the project workbench the way the program does, then drive it with
 * simulated taps, drags, button presses, menu clicks and activity results, checking the item list,
 * the edit mode, the stores and the intents started. Every test first calls a start helper:
 * startLite, startFull or open with a purpose-built intent. These set the shared activity field
 * that all the plan, menu and dialog helpers read. The screen helper turns plan metres into view
 * pixels through the zoom view's current transform, so taps and drags can name points of the room.
 * Dialog helpers always act on the most recently shown AlertDialog, so a test has to open a dialog
 * before it reads or presses one.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorralio.android.view.CustomButton;
import com.dorralio.geometry.Angles;
import com.dorralio.geometry.Point;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.ItemList;
import com.telrivia.floorplan.Room;
import com.telrivia_lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The project workbench as the program opens it: lite's start opens the example project (a 5 x 4 m
 * room with a square table at (1.5, 2) and a round one at (3.5, 2)), the full version's project
 * tiles open a stored project.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectActivityTest {

    /**
     * Extra key under which the picker, item editor and upgrade tour intents carry their state,
     * and under which the tests hand back results.
     */
    private static final String DATA = "com.telrivia.key.DATA";

    /**
     * Null until open runs; every helper that reads it dereferences it, so a test must call a
     * start helper first.
     */
    private ProjectActivity activity;

    /**
     * Runs TestApp.freshInstall before each test, and liteFlags runs after each one, including the
     * tests that call unlockFullVersion or unlock through a purchase result.
     */
    @Before
    public void freshInstall() {
        TestApp.freshInstall();
    }

    @After
    public void liteAgain() {
        TestApp.liteFlags();
    }

    /**
     * Lite: the launcher copies the example project and opens it.
     */
    private void startLite() {
        // The list activity is built with a MAIN intent, and the intent it starts next becomes the
        // workbench intent, so this follows the launcher's own path into the example project.
        ProjectListActivity list = Robolectric.buildActivity(ProjectListActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        open(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Full version: the project tile opens the stored example project.
     */
    private void startFull() {
        // Unlocking comes before the copies and the open, so the workbench is built with the
        // full-version flags already set.
        FeatureFlags.unlockFullVersion();
        copyExamples();
        open(new EditProjectIntent("example_project", true));
    }

    private static void copyExamples() {
        // Copies the bundled example room and project into the stores under the keys the tests
        // open and load: "example_room" and "example_project".
        ResourceCatalog.roomStore.copyFrom(ResourceCatalog.roomExample, "example_room");
        ResourceCatalog.projectStore.copyFrom(ResourceCatalog.projectExample, "example_project");
    }

    private void open(Intent intent) {
        // Loading can finish after setup returns. The loop idles the main looper 50 ms and sleeps
        // 10 ms of real time per round until loaded is set, for at most 2000 rounds (up to 20 s of
        // real sleep). It then idles once more so work posted on completion also runs, and builds
        // the options menu on a RoboMenu so menu clicks find their items.
        activity = Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
        for (int i = 0; i < 2000 && !activity.loaded; i++) {
            idle();
            sleep();
        }
        assertTrue("project loaded", activity.loaded);
        idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
    }

    private static void idle() {
        // Advances the main looper clock by 50 ms and runs every task due in that window, so each
        // touch or click has its posted follow-up work done before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void sleep() {
        try {
            // Real time for work off the main thread; an interrupt is rethrown unchecked so the
            // test fails instead of looping on.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and meta state is 0; x and y are in the target
        // view's own coordinates because the event goes straight to that view. The event is
        // recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private static void press(View button) {
        // Touches at (1, 1), just inside the top-left corner, so the point falls inside any button
        // at least 2 px wide and high.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    /**
     * Screen position of a point of the plan (metres).
     */
    private Point screen(float x, float y) {
        Point p = new Point();
        // The transform depends on the current zoom and pan, so it is read afresh on each call
        // rather than cached.
        activity.zoomView.getDataToScreen().transformPoint(new Point(x, y), p);
        return p;
    }

    private void tap(float x, float y) {
        Point p = screen(x, y);
        // Down and up at the same pixel with one idle between them, read by the plan as a tap
        // rather than a drag.
        touch(activity.zoomView, MotionEvent.ACTION_DOWN, p.x, p.y);
        touch(activity.zoomView, MotionEvent.ACTION_UP, p.x, p.y);
    }

    /**
     * Drags on the plan from one point to another in ten steps, like a finger.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        Point p = screen(x0, y0);
        touch(activity.zoomView, MotionEvent.ACTION_DOWN, p.x, p.y);
        for (int i = 1; i <= 10; i++) {
            // Each step is recomputed through screen; for example, a drag from (1.5, 2.0) to (1.5,
            // 3.0) passes y = 2.3 at i = 3. Because i runs to 10, the last move lands exactly on
            // the target, and the up event reuses that same pixel.
            p = screen(x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            touch(activity.zoomView, MotionEvent.ACTION_MOVE, p.x, p.y);
        }
        touch(activity.zoomView, MotionEvent.ACTION_UP, p.x, p.y);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Presses the button of the panel shown in the special modes ("cancel" or "done").
     */
    private void pressPanelButton() {
        View panel = activity.specialDialog;
        // The panel is drawn once into a throwaway bitmap of its own size before it is touched.
        // The touch point is 24 dp inside the right edge at mid height: at density 2 on a 400 px
        // wide panel that is x = 352.
        panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = panel.getWidth() - 24 * activity.getResources().getDisplayMetrics().density;
        touch(panel, MotionEvent.ACTION_DOWN, x, panel.getHeight() / 2f);
        touch(panel, MotionEvent.ACTION_UP, x, panel.getHeight() / 2f);
    }

    private void menu(int id) {
        // The click goes through the activity's options-item handling, just as a user's menu
        // choice would; the idle then runs whatever that posts.
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    private static AlertDialog latestDialog() {
        // The most recently shown dialog, even if it was dismissed since; callers assume the step
        // just before them opened it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void pressDialogButton(int which) {
        // which is one of the DialogInterface.BUTTON_ constants; performClick runs the listener
        // the dialog set for that button.
        latestDialog().getButton(which).performClick();
        idle();
    }

    /**
     * Depth-first and pre-order: a view is added before its children, and children are visited by
     * index. So get(0) is the first match in layout order, and results build up in the list the
     * caller passes in.
     */
    private static <T extends View> ArrayList<T> find(View view, Class<T> type, ArrayList<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static <T extends View> ArrayList<T> inDialog(Class<T> type) {
        // Searching from the decor view covers the dialog's custom content as well as its title,
        // message and button bar.
        return find(latestDialog().getWindow().getDecorView(), type, new ArrayList<T>());
    }

    private void enterName(String name) {
        // Writes the name into the first text field of the dialog and confirms, as the rename and
        // copy dialogs expect.
        inDialog(EditText.class).get(0).setText(name);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    private String message() {
        // Fails with a NullPointerException if the latest dialog has no message set.
        return shadowOf(latestDialog()).getMessage().toString();
    }

    private FurnitureItem square() {
        // These positions hold only while nothing has been added. New items take index 0 and push
        // the tables back; copyGroupAndDeleteThenUndoEach relies on the round table then sitting
        // at index 2.
        return activity.items.get(0);
    }

    private FurnitureItem round() {
        return activity.items.get(1);
    }

    private static File file(Uri uri) {
        // The scheme is asserted before the path is used, so a content Uri fails here instead of
        // yielding a wrong File.
        assertEquals("file", uri.getScheme());
        return new File(uri.getPath());
    }

    // ---- job 1: open a project

    @Test
    public void liteStartOpensExampleWithPreviewsBuilt() {
        startLite();
        // After loading, the progress bar's container is gone but progressInfo still holds the
        // loading text; only the container's visibility changes.
        assertEquals(View.GONE, ((View) activity.progressBar.getParent()).getVisibility());
        assertEquals(View.VISIBLE, activity.zoomView.getVisibility());
        assertEquals(activity.getString(R.string.loading_project), activity.progressInfo.getText().toString());
        assertEquals(2, activity.items.size());
        assertEquals("abha.square", square().item.model);
        assertEquals(FeatureFlags.appName, activity.getTitle().toString());
        // the catalogue previews were built on this first start, one per model
        assertEquals(ResourceCatalog.modelXml.listNames().length, ResourceCatalog.modelPreview.listNames().length);
        assertFalse(ProjectActivity.needsPreviewUpgrade());
    }

    @Test
    public void projectTileOpensProjectWithRoomsFixedItems() {
        FeatureFlags.unlockFullVersion();
        copyExamples();
        Room fixed = new Room();
        fixed.room = "example_room";
        Furniture cupboard = new Furniture();
        // The fixed cupboard is a copy of the project's first stored item, moved to (4.5, 3.5) and
        // saved as the room's fixed items under the room key.
        cupboard.copyFrom(ResourceCatalog.projectStore.load("example_project").items.get(0));
        cupboard.placement.set(4.5f, 3.5f);
        fixed.items.add(cupboard);
        ResourceCatalog.fixedProjectStore.save(fixed, "example_room");
        // previews already built: the project loads synchronously
        ProjectActivity.markPreviewVersion();

        // The project's own two items stay in items, while the room's one fixed item is kept apart
        // in extraItems.
        open(new EditProjectIntent("example_project", true));
        assertEquals("Example project", activity.getTitle().toString());
        assertEquals(2, activity.items.size());
        assertEquals(1, activity.items.extraItems.size());
    }

    @Test
    public void roomsFixedItemsAreEditedAndSavedForTheRoom() {
        FeatureFlags.unlockFullVersion();
        copyExamples();
        open(new EditFixedItemsIntent("example_room"));
        assertEquals(activity.getString(R.string.title_fixed_items), activity.getTitle().toString());
        // When the room's fixed items are edited, the favourite button is hidden but still takes
        // up its space.
        assertEquals(View.INVISIBLE, view(R.id.buttonProjectFavorite).getVisibility());
        press(view(R.id.buttonProjectAddItem));
        tap(4.5f, 3.5f);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // the picker shows the bins for walls and installations, no favourites
        assertTrue(((SelectionState) pick.getSerializableExtra(DATA)).dirty);
        Furniture cupboard = new Furniture();
        cupboard.model = "abha.square";
        cupboard.dimensions.size[0] = cupboard.dimensions.size[1] = 0.5f;
        // The picked cupboard is 0.5 by 0.5 m and lands at the tapped point (4.5, 3.5), inside the
        // 5 x 4 m room.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(DATA, cupboard));
        idle();

        // Leaving and confirming saves the new item to the room's fixed store only; the stored
        // project keeps its two items.
        activity.onBackPressed();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ResourceCatalog.fixedProjectStore.load("example_room").items.size());
        assertEquals(2, ResourceCatalog.projectStore.load("example_project").items.size());
    }

    // ---- job 2: place a catalogue item

    @Test
    public void itemFromCatalogueStandsWhereTapped() {
        startLite();
        press(view(R.id.buttonProjectAddItem));
        assertEquals(EditMode.ADD, activity.editMode);
        // ADD mode shows the special panel, and the mode stays on until a tap inside the room or
        // the panel's cancel button ends it.
        assertEquals(View.VISIBLE, activity.specialDialog.getVisibility());

        tap(2.5f, 3.2f);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ItemListActivity.class.getName(), pick.getComponent().getClassName());

        // the picker hands back what the item editor made of the chosen model
        Furniture chair = new Furniture();
        chair.model = "abha.square";
        chair.dimensions.size[0] = 0.5f;
        chair.dimensions.size[1] = 0.5f;
        // The result extra is a single Furniture; the workbench places it at the point tapped
        // before the picker opened.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(DATA, chair));
        idle();

        assertEquals(3, activity.items.size());
        // The new item goes in front (index 0) and becomes the selection, which moves the tables
        // to indices 1 and 2 until the undo.
        assertEquals(0, activity.items.getSelectedIndex());
        assertEquals(2.5f, activity.items.get(0).item.placement.x, 0.01f);
        assertEquals(3.2f, activity.items.get(0).item.placement.y, 0.01f);
        assertEquals(EditMode.NONE, activity.editMode);

        // One undo removes the placed item, and the tables return to indices 0 and 1.
        menu(R.id.action_undo);
        assertEquals(2, activity.items.size());
        assertEquals("abha.round", round().item.model);
    }

    @Test
    public void tapOutsideTheRoomPicksNothing() {
        startLite();
        press(view(R.id.buttonProjectAddItem));
        // x = 6.0 lies beyond the room's 5 m width, so no picker starts and ADD mode stays on.
        tap(6.0f, 2.0f);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(EditMode.ADD, activity.editMode);

        // the panel's cancel button leaves the mode
        pressPanelButton();
        assertEquals(EditMode.NONE, activity.editMode);
        assertEquals(View.GONE, activity.specialDialog.getVisibility());
    }

    @Test
    public void favouriteFromThePickerIsPlacedAsOneGroup() {
        startLite();
        press(view(R.id.buttonProjectAddItem));
        tap(2.5f, 3.2f);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // a favourite is kept around its centre
        ItemList favourite = new ItemList();
        // The offsets are relative to the favourite's centre. Placed at the tap x = 2.5, they give
        // 2.5 − 0.4 = 2.1 and 2.5 + 0.4 = 2.9.
        for (float x : new float[] {-0.4f, 0.4f}) {
            Furniture chair = new Furniture();
            chair.model = "abha.square";
            chair.dimensions.size[0] = chair.dimensions.size[1] = 0.5f;
            chair.placement.x = x;
            favourite.items.add(chair);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(DATA, favourite));
        idle();

        // Both chairs are added and selected together, sharing a group number above 0. The second
        // chair lands at index 0, so index 0 holds x = 2.9 and index 1 holds x = 2.1.
        assertEquals(4, activity.items.size());
        assertEquals(2, activity.items.getSelectedCount());
        int group = activity.items.get(0).item.group;
        assertTrue(group > 0);
        assertEquals(group, activity.items.get(1).item.group);
        assertEquals(2.9f, activity.items.get(0).item.placement.x, 0.01f);
        assertEquals(2.1f, activity.items.get(1).item.placement.x, 0.01f);
        assertEquals(3.2f, activity.items.get(1).item.placement.y, 0.01f);

        // A single undo removes the whole favourite, both chairs at once.
        menu(R.id.action_undo);
        assertEquals(2, activity.items.size());
    }

    // ---- job 3: select, move, rotate

    @Test
    public void selectMoveAndTurnItemThenUndo() {
        startLite();
        tap(1.5f, 2.0f);
        assertEquals(0, activity.items.getSelectedIndex());
        assertEquals(View.VISIBLE, view(R.id.circularBarProjectTurnItem2).getVisibility());

        // Dragging from the table's own centre moves it by the drag vector, here 1 m down, from y
        // = 2.0 to y = 3.0.
        drag(1.5f, 2.0f, 1.5f, 3.0f);
        assertEquals(1.5f, square().item.placement.x, 0.01f);
        assertEquals(3.0f, square().item.placement.y, 0.01f);

        // a quarter turn on the turn bar
        View bar = view(R.id.circularBarProjectTurnItem2);
        float before = square().item.placement.rotation;
        // Going from the bar's right middle to its bottom middle is a quarter circle, expected as
        // before + π/2 normalized. Screen y points down, so on screen this runs clockwise.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, bar.getHeight());
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight());
        assertEquals(Angles.normalizeAngle(before + (float) Math.PI / 2), square().item.placement.rotation, 0.01f);

        // Turn and move are separate undo steps: the first undo restores the rotation and leaves y
        // at 3.0, the second brings y back to 2.0.
        menu(R.id.action_undo);
        assertEquals(before, square().item.placement.rotation, 0.001f);
        assertEquals("the turn is undone alone", 3.0f, square().item.placement.y, 0.01f);
        menu(R.id.action_undo);
        assertEquals(2.0f, square().item.placement.y, 0.01f);
    }

    @Test
    public void collisionsHoldItemsApartAndInsideTheRoom() {
        startLite();
        // push the square table into the round one
        drag(1.5f, 2.0f, 3.5f, 2.0f);
        assertTrue(square().item.placement.x > 1.5f);
        assertFalse(square().overlaps(round()));
        // and through the left wall
        float x = square().item.placement.x;
        drag(x, 2.0f, x - 4.0f, 2.0f);
        assertTrue(square().collidesWith(activity.model.floor));
        // The square table is 0.8 m wide, so its centre can get no closer than 0.4 m to the wall
        // at x = 0, whatever the 4 m drag asks.
        assertTrue(square().item.placement.x >= 0.4f - 0.01f);
    }

    /**
     * Colour of the plan at a point (metres), as drawn now.
     */
    private int pixel(float x, float y) {
        // Redraws the whole zoom view into a new bitmap on each call, then truncates the converted
        // point to whole pixels.
        Bitmap plan = Bitmap.createBitmap(activity.zoomView.getWidth(), activity.zoomView.getHeight(),
                Bitmap.Config.ARGB_8888);
        activity.zoomView.draw(new Canvas(plan));
        Point p = screen(x, y);
        return plan.getPixel((int) p.x, (int) p.y);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectedAndGroupedItemsShowTheirMarkBesideThem() {
        startLite();
        // where each table's ring lies, beside its right edge
        int besideSquare = pixel(2.14f, 2.0f);
        int besideRound = pixel(4.09f, 2.0f);
        tap(1.5f, 2.0f);
        assertNotEquals(besideSquare, pixel(2.14f, 2.0f));
        press(view(R.id.buttonProjectGroup));
        // Tapping at (3.5, 2.1) in GROUP mode adds the round table; after that both tables show a
        // mark at the sampled points.
        tap(3.5f, 2.1f);
        assertNotEquals(besideSquare, pixel(2.14f, 2.0f));
        assertNotEquals(besideRound, pixel(4.09f, 2.0f));
    }

    // ---- job 4: copy, group, delete

    @Test
    public void copyGroupAndDeleteThenUndoEach() {
        startLite();
        tap(1.5f, 2.0f);
        press(view(R.id.buttonProjectCopyItem));
        assertEquals(EditMode.COPY, activity.editMode);
        // In COPY mode a tap places a copy of the selection at the tapped point. The copy goes to
        // index 0, moving the square table to 1 and the round one to 2.
        tap(2.5f, 3.2f);
        assertEquals(3, activity.items.size());
        Furniture copy = activity.items.get(0).item;
        assertEquals("abha.square", copy.model);
        assertEquals(2.5f, copy.placement.x, 0.01f);

        // undo while grouping drops only the staged grouping: the copy stays
        press(view(R.id.buttonProjectGroup));
        tap(3.5f, 2.1f);
        // An undo during GROUP mode drops only the staged grouping and leaves the mode; the copy
        // and the round table's group 0 stay.
        menu(R.id.action_undo);
        assertEquals(EditMode.NONE, activity.editMode);
        assertEquals(3, activity.items.size());
        assertEquals(0, activity.items.get(2).item.group);

        // group the copy with the round table
        press(view(R.id.buttonProjectGroup));
        assertEquals(EditMode.GROUP, activity.editMode);
        tap(3.5f, 2.1f);
        // The panel button ends grouping. The copy and the round table share a new group above 0,
        // the square table stays at 0, and both grouped items stay selected.
        pressPanelButton();
        assertEquals(EditMode.NONE, activity.editMode);
        int group = copy.group;
        assertTrue(group > 0);
        assertEquals(group, activity.items.get(2).item.group);
        assertEquals(0, activity.items.get(1).item.group);
        assertEquals(2, activity.items.getSelectedCount());

        // the red cross deletes the selection with its group
        press(view(R.id.buttonProjectRemoveItem));
        // Removing the selection takes both grouped items. The list and the project's room data
        // each drop to one item.
        assertEquals(1, activity.items.size());
        assertEquals(1, activity.projectData.room.items.size());

        // Three undos reverse delete, grouping and copy in that order: 3 items, then group 0, then
        // the original 2.
        menu(R.id.action_undo);
        assertEquals(3, activity.items.size());
        menu(R.id.action_undo);
        assertEquals(0, activity.items.get(0).item.group);
        menu(R.id.action_undo);
        assertEquals(2, activity.items.size());
    }

    // ---- job 5: edit the selected item

    @Test
    public void editedItemComesBackChanged() {
        startLite();
        tap(1.5f, 2.0f);
        press(view(R.id.buttonProjectEditItem));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), edit.getComponent().getClassName());
        // The editor intent carries an ItemState whose model is the selected square table.
        ItemState state = (ItemState) edit.getSerializableExtra(DATA);
        assertEquals("abha.square", state.model.model);

        Furniture changed = new Furniture();
        changed.copyFrom(state.model);
        changed.dimensions.size[0] = 1.2f;
        // The returned item replaces the selected one. Its width changes from 0.8 to 1.2 m, and
        // one undo restores 0.8.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra(DATA, changed));
        idle();
        assertEquals(1.2f, square().item.dimensions.size[0], 0.001f);

        menu(R.id.action_undo);
        assertEquals(0.8f, square().item.dimensions.size[0], 0.001f);
    }

    // ---- job 6: favourites

    @Test
    public void selectionSavedAsFavouriteInFreeSlot() {
        startFull();
        tap(3.5f, 2.1f);
        press(view(R.id.buttonProjectFavorite));
        // The favourite dialog offers four slot buttons. Pressing the second saves under a name
        // starting with "b", with a preview picture and a confirming toast.
        ArrayList<CustomButton> slots = inDialog(CustomButton.class);
        assertEquals(4, slots.size());
        press(slots.get(1));

        String[] names = ResourceCatalog.favoriteStore.listNames();
        assertEquals(1, names.length);
        assertTrue(names[0].startsWith("b"));
        ItemList saved = ResourceCatalog.favoriteStore.loadItem(names[0]);
        assertEquals("abha.round", saved.items.get(0).model);
        assertNotNull(ResourceCatalog.favoritePreview.loadPicture(names[0]));
        assertEquals(activity.getString(R.string.info_fav), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allFavouriteSlotsFullSaysSo() {
        startFull();
        ItemList one = new ItemList();
        one.items.add(activity.projectData.room.items.get(0));
        // Fills slots 'a' to 'd' with 20 favourites each, 80 in all, which the workbench treats as
        // full.
        for (char slot = 'a'; slot <= 'd'; slot++)
            for (int i = 0; i < 20; i++)
                ResourceCatalog.favoriteStore.save(one, slot + "" + i);
        tap(1.5f, 2.0f);
        press(view(R.id.buttonProjectFavorite));
        assertEquals(activity.getString(R.string.error_fav_full), message());
        // The full-slots message comes in a dialog without slot buttons.
        assertTrue(inDialog(CustomButton.class).isEmpty());
    }

    // ---- job 7: undo with nothing to undo

    @Test
    public void undoWithNothingToUndoChangesNothing() {
        startLite();
        menu(R.id.action_undo);
        assertEquals(2, activity.items.size());
        assertEquals(1.5f, square().item.placement.x, 0.001f);
        // Undo on a fresh project leaves the items and their places unchanged, and no pending
        // actions are queued.
        assertTrue(activity.projectData.pendingActions.isEmpty());
    }

    // ---- job 8: rename, copy, delete, save and leave

    @Test
    public void renameIsUndoneAndSavedOnLeaving() {
        startFull();
        menu(R.id.action_rename);
        enterName("Living room");
        assertEquals("Living room", activity.getTitle().toString());
        // Renaming is an undoable step: the undo brings the stored name back into the title.
        menu(R.id.action_undo);
        assertEquals("Example project", activity.getTitle().toString());

        menu(R.id.action_rename);
        enterName("Living room");
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.query_save_project), message());
        // Saving on leaving keeps the stored key "example_project" and changes only the name
        // inside it. It also writes a preview and finishes with RESULT_OK.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Living room", ResourceCatalog.projectStore.load("example_project").name);
        assertNotNull(ResourceCatalog.projectPreview.loadPicture("example_project"));
    }

    @Test
    public void copyIsSavedUnderNewNameAndLeavesOriginal() {
        startFull();
        tap(1.5f, 2.0f);
        // The removal happens before the copy, so the copy holds one item while the original on
        // disk keeps both.
        press(view(R.id.buttonProjectRemoveItem));
        menu(R.id.action_copy);
        enterName("Copy");
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.query_save_new_project), message());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        Room original = ResourceCatalog.projectStore.load("example_project");
        assertEquals("Example project", original.name);
        assertEquals(2, original.items.size());
        Room copy = ResourceCatalog.projectStore.load("Copy");
        assertEquals("Copy", copy.name);
        assertEquals(1, copy.items.size());
        assertNotNull(ResourceCatalog.projectPreview.loadPicture("Copy"));
    }

    @Test
    public void deleteRemovesProjectAndPreview() {
        startFull();
        // A preview is placed first so the delete has an existing picture to remove.
        ResourceCatalog.projectPreview.copyFrom(ResourceCatalog.exampleImage, "example_project");
        menu(R.id.action_delete);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(Arrays.asList(ResourceCatalog.projectStore.listNames()).contains("example_project"));
        assertNull(ResourceCatalog.projectPreview.loadPicture("example_project"));
    }

    @Test
    public void newProjectAsksToSaveOrDiscard() {
        FeatureFlags.unlockFullVersion();
        copyExamples();
        open(new CreateProjectIntent("Plan", "example_room"));
        assertEquals(0, activity.items.size());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.query_save_new_project), message());
        // For a new project, the negative button reads as abandoning it. Pressing it finishes with
        // RESULT_CANCELED and writes nothing to the store.
        assertEquals(activity.getString(R.string.button_abandon_new),
                latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList("example_project"), Arrays.asList(ResourceCatalog.projectStore.listNames()));
    }

    @Test
    public void liteNewRoomStartsTheProjectOver() {
        startLite();
        menu(R.id.action_new_room);
        assertEquals(activity.getString(R.string.query_reset_room), message());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent reset = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), reset.getComponent().getClassName());
        // A RESULT_OK with no data from the room activity empties the plan. The project stored
        // under projectKey is also saved empty right away.
        shadowOf(activity).receiveResult(reset, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, activity.items.size());
        assertEquals(0, ResourceCatalog.projectStore.load(activity.projectData.projectKey).items.size());
    }

    // ---- job 9: picture and feedback

    @Test
    public void pictureOfThePlanIsSent() {
        startFull();
        menu(R.id.action_send_picture);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser, and its stream is a file Uri to a non-empty
        // picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File picture = file((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(picture.length() > 0);
    }

    @Test
    public void feedbackCarriesProjectRoomAndLog() {
        startLite();
        menu(R.id.action_feedback);
        // Ticking every box in the feedback dialog attaches three non-empty files to a multi-file
        // mail intent.
        for (CheckBox box : inDialog(CheckBox.class))
            box.setChecked(true);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, files.size());
        for (Uri uri : files)
            assertTrue(uri.toString(), file(uri).length() > 0);
    }

    // ---- job 10: upgrade

    @Test
    public void upgradeTourWithoutBillingOnlyCloses() {
        startLite();
        menu(R.id.action_upgrade);
        Intent start = shadowOf(activity).getNextStartedActivity();
        // The tour starts from an unfinished TourProgress passed under DATA, and the tour activity
        // is built from that same intent.
        assertFalse(((TourProgress) start.getSerializableExtra(DATA)).finished);

        UpgradeTourActivity tour = Robolectric.buildActivity(UpgradeTourActivity.class, start).setup().get();
        int[] texts = {R.string.info_upgrade1, R.string.info_upgrade2, R.string.info_upgrade3,
                R.string.info_upgrade4_nobilling};
        // Steps 1 to 4 each show their text and a picture. Next is pressed three times, and the
        // last step shows the no-billing text.
        for (int step = 1; step <= 4; step++) {
            assertEquals(tour.getString(texts[step - 1]),
                    ((android.widget.TextView) tour.findViewById(R.id.upgradeInfo)).getText().toString());
            assertNotNull(((android.widget.ImageView) tour.findViewById(R.id.upgradePic)).getDrawable());
            if (step < 4)
                press(tour.findViewById(R.id.buttonUpgradeNext));
        }
        assertEquals(View.VISIBLE, tour.findViewById(R.id.groupUpgradeChoice).getVisibility());
        assertEquals(View.GONE, tour.findViewById(R.id.buttonPurchase).getVisibility());
        press(tour.findViewById(R.id.buttonNoPurchase));
        assertTrue(tour.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tour).getResultCode());

        // Handing the cancelled tour back leaves the lite flags as they were and keeps the
        // workbench open.
        shadowOf(activity).receiveResult(start, Activity.RESULT_CANCELED, null);
        assertTrue(FeatureFlags.liteMode);
        assertFalse(FeatureFlags.advancedEditing);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyAPurchaseReportedByBillingUnlocks() {
        startLite();
        Intent failed = new Intent().putExtra("RESPONSE_CODE", 1);
        // onActivityResult is called directly with request code 256. RESPONSE_CODE 1 leaves lite
        // mode on and the activity open.
        activity.onActivityResult(256, Activity.RESULT_OK, failed);
        assertTrue(FeatureFlags.liteMode);
        assertFalse(activity.isFinishing());

        Intent bought = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"standard_version\"}");
        // RESPONSE_CODE 0 with purchase data naming "standard_version" turns lite mode off and
        // advanced editing on. The activity then finishes and starts the project list.
        activity.onActivityResult(256, Activity.RESULT_OK, bought);
        assertFalse(FeatureFlags.liteMode);
        assertTrue(FeatureFlags.advancedEditing);
        assertTrue(activity.isFinishing());
        assertEquals(ProjectListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
