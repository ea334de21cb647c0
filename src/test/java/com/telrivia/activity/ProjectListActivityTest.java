/*
 * Robolectric tests of ProjectListActivity, the launcher. Each test resets the app's static state
 * through TestApp and may seed the room and project stores through ResourceCatalog. It then builds
 * the activity from an ACTION_MAIN intent and drives its grid, action bar tabs, dialogs and
 * options menu. Results are read from the activity's public arrays and grid adapter, from the next
 * started intent and its serialized extra, and from the stores. Statics a test may change (feature
 * flags, US units, the memory budget) are restored in the @After method, so the next test starts
 * in the lite edition with metric units.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorralio.android.AppResources;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Room;
import com.telrivia.floorplan.Wall;
import com.telrivia_lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher as the program starts it: lite opens the example project, full shows the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectListActivityTest {

    /**
     * Kept so a test can call recreate and rebuild the activity. The activity field must then be
     * refreshed from it.
     */
    private ActivityController<ProjectListActivity> controller;
    private ProjectListActivity activity;
    /**
     * Value of AppResources.memoryBudget before this test overwrote it; resetStatics puts it back.
     */
    private int memoryBudget;
    /**
     * Intent found by the latest startedData call. Tests pass it back to receiveResult to make
     * that screen return to the launcher.
     */
    private Intent started;

    @Before
    public void freshInstall() {
        // Runs first, so the memory settings below are applied on top of an empty lite install.
        TestApp.freshInstall();
        // Robolectric reports no memory class: give the app 64 MB, as a phone would
        memoryBudget = AppResources.memoryBudget;
        // 64 << 20 is 64 × 1,048,576 = 67,108,864 bytes. slotLimitShowsErrorInsteadOfNameInput
        // overrides it with 0 after this runs.
        AppResources.memoryBudget = 64 << 20;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryClass(64);
    }

    @After
    public void resetStatics() {
        // startFull unlocks the full version. Putting back the shipped flags stops that from
        // reaching the next test.
        TestApp.liteFlags();
        Units.setUsImperial(false);
        AppResources.memoryBudget = memoryBudget;
    }

    /**
     * Full version with the examples, a user room "Attic" with a complete floor, a project
     * "Attic (1)" started from it, a project whose room is gone and one that names no room.
     */
    private void startFull() {
        // Must come before start(): with the lite flags the launcher opens the example project and
        // finishes instead of showing the lists.
        FeatureFlags.unlockFullVersion();
        // Loads a copy of the bundled example room and saves it again under "attic" as a user
        // room. That gives Attic a complete floor without drawing one.
        Wall attic = ResourceCatalog.roomStore.load(copyExample());
        attic.name = "Attic";
        attic.example = false;
        ResourceCatalog.roomStore.save(attic, "attic");
        saveProject("attic_1", "Attic (1)", "attic");
        // Refers to the room key "gone", which is never saved, so opening this project must fail
        // with the missing-room error.
        saveProject("broken", "Broken", "gone");
        // An empty room key, which the launcher reports with the damaged-project error rather than
        // the missing-room one.
        saveProject("damaged", "Damaged", "");
        start();
    }

    /**
     * Copies the bundled example room into the room store and returns the key it was stored under.
     */
    private String copyExample() {
        ResourceCatalog.roomStore.copyFrom(ResourceCatalog.roomExample, "example_room");
        return "example_room";
    }

    private static void saveProject(String key, String name, String roomKey) {
        Room project = new Room();
        project.name = name;
        project.room = roomKey;
        ResourceCatalog.projectStore.save(project, key);
    }

    private void start() {
        // setup() runs the activity through create, start, resume and visible, so the launcher's
        // start-up work has already happened on return.
        controller = Robolectric.buildActivity(ProjectListActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        activity = controller.get();
    }

    private void click(int position) {
        // Passes no view and a zero id. The position counts in whichever adapter the grid holds at
        // that moment.
        activity.gridView.performItemClick(null, position, 0);
    }

    private boolean longClick(int position) {
        // Calls the long-click listener directly and returns its result. In these tests it is true
        // when a delete dialog is offered and false otherwise.
        return activity.gridView.getOnItemLongClickListener().onItemLongClick(activity.gridView, null, position, 0);
    }

    private void selectTab(ListMode mode) {
        // Selecting a tab runs the activity's tab listener, which puts the matching adapter into
        // the grid.
        activity.getActionBar().selectTab(mode == ListMode.ROOMS ? activity.roomsTab : activity.projectsTab);
    }

    private static AlertDialog latestDialog() {
        // Robolectric's most recently created dialog, cast on the assumption that it is an
        // AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so work posted by the button handler is done
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText nameInput() {
        // The name dialog exposes no field for its input, so its window's view tree is searched.
        return findEditText(latestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search: returns the first EditText in child order, or null when the tree has
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private String latestMessage() {
        return shadowOf(latestDialog()).getMessage().toString();
    }

    private <T> T startedData(Class<?> activityClass, Class<T> dataClass) {
        // Each call takes one intent off Robolectric's queue, so a later call sees the next start,
        // or null if there is none.
        started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(activityClass.getName(), started.getComponent().getClassName());
        // The extra key the activity writes its data under. If the extra has another type, cast
        // throws ClassCastException.
        return dataClass.cast(started.getSerializableExtra("com.telrivia.key.DATA"));
    }

    @Test
    public void liteFirstStartOpensExampleProjectAndCloses() {
        // No unlock and no user content, so the launcher acts as the lite edition.
        start();

        ProjectData data = startedData(ProjectActivity.class, ProjectData.class);
        assertEquals("example_project", data.projectKey);
        assertEquals("example_room", data.room.room);
        // The lite launcher finishes itself once it has handed over to the project editor.
        assertTrue(activity.isFinishing());
        assertTrue(ResourceCatalog.roomStore.exists("example_room"));
        assertNotNull(ResourceCatalog.projectPreview.loadPicture("example_project"));
    }

    @Test
    public void browseSortedListsAndSwitchTabsAcrossRecreation() {
        startFull();

        // a user room switches the first view to the projects
        assertTrue(activity.gridView.getAdapter() instanceof ProjectGridAdapter);
        // Names are sorted alphabetically, so "Attic" comes before "Example room" and the four
        // projects appear in A to E order.
        assertArrayEquals(new String[] { "Attic", "Example room" }, activity.roomNames);
        assertArrayEquals(new String[] { "Attic (1)", "Broken", "Damaged", "Example project" }, activity.projectNames);
        // Of the two rooms only "attic" appears here; the example room does not.
        assertArrayEquals(new String[] { "attic" }, activity.orphanRoomIds);
        assertNotNull(activity.roomThumbnails[0]);
        // Index 3 is "Example project", which has a stored preview. "Attic (1)" was saved without
        // one, so its thumbnail is null.
        assertNotNull(activity.projectThumbnails[3]);
        assertNull(activity.projectThumbnails[0]);
        // projects, then the rooms that projects can be started from
        assertEquals(5, activity.gridView.getAdapter().getCount());
        // Four project tiles take positions 0 to 3, so position 4 is the tile for the one room in
        // orphanRoomIds.
        assertTrue(activity.gridView.getAdapter().getView(4, null, activity.gridView) instanceof ListTileView);

        selectTab(ListMode.ROOMS);
        // rooms plus the "new" tile
        assertEquals(3, activity.gridView.getAdapter().getCount());
        assertNotNull(activity.gridView.getAdapter().getView(2, null, activity.gridView));

        // The tab chosen before recreation survives it: the rebuilt activity shows the room
        // adapter, not the projects view it chose at first.
        activity = controller.recreate().get();
        assertTrue(activity.gridView.getAdapter() instanceof RoomGridAdapter);
    }

    @Test
    public void createRoomThenBackReloadsTheLists() {
        startFull();
        selectTab(ListMode.ROOMS);

        // The "new" tile comes right after the last room, so its position equals roomIds.length (2
        // here).
        click(activity.roomIds.length);
        nameInput().setText("Den");
        confirm(latestDialog());

        RoomState data = startedData(RoomActivity.class, RoomState.class);
        assertEquals("Den", data.name);
        assertEquals(RoomStep.SHAPE, data.mode);
        // The flag is set while the editor is open, so the next result makes the launcher reload
        // its lists.
        assertTrue(activity.reloading);

        // the editor saves the room and returns
        Wall den = ResourceCatalog.roomStore.load("attic");
        // Written under key "Den", so after the reload the sorted names become Attic, Den, Example
        // room.
        den.name = "Den";
        ResourceCatalog.roomStore.save(den, "Den");
        // RESULT_OK for the started intent clears reloading and rebuilds the lists: 3 rooms plus
        // the new tile make 4 grid entries.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);

        assertFalse(activity.reloading);
        assertArrayEquals(new String[] { "Attic", "Den", "Example room" }, activity.roomNames);
        assertEquals(4, activity.gridView.getAdapter().getCount());
    }

    @Test
    public void emptyNameCreatesNothing() {
        startFull();
        selectTab(ListMode.ROOMS);

        click(activity.roomIds.length);
        nameInput().setText("");
        confirm(latestDialog());

        // An empty name starts no editor and leaves reloading false.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.reloading);
    }

    @Test
    public void slotLimitShowsErrorInsteadOfNameInput() {
        // Set after setUp's 64 MB and before start, so the activity sees a budget of zero. The
        // error text is the slot-limit format filled with 0.
        AppResources.memoryBudget = 0;
        startFull();
        selectTab(ListMode.ROOMS);

        click(activity.roomIds.length);

        assertEquals(String.format(activity.getString(R.string.error_max_slots), 0), latestMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void startProjectFromRoomOffersUniqueName() {
        startFull();

        // The room tiles follow the four projects, so position projectIds.length (4) is the
        // "attic" room.
        click(activity.projectIds.length);
        // "Attic (1)" already exists, so the suggested name moves on to the next number.
        assertEquals("Attic (2)", nameInput().getText().toString());
        confirm(latestDialog());

        ProjectData data = startedData(ProjectActivity.class, ProjectData.class);
        assertTrue(data.isNew);
        assertEquals("Attic (2)", data.room.name);
        assertEquals("attic", data.room.room);
    }

    @Test
    public void openRoomAndProjectButNotProjectWithMissingOrNoRoom() {
        startFull();

        // "Broken" was started from a room that no longer exists, "Damaged" names none
        click(1);
        // Position 1 is "Broken", whose error names the absent key "gone". Position 2, "Damaged",
        // gets the damaged-project message instead.
        assertEquals(String.format(activity.getString(R.string.error_room_missing), "gone"), latestMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(2);
        assertEquals(activity.getString(R.string.error_project_damage), latestMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Neither failed open starts an editor or asks for a reload.
        assertFalse(activity.reloading);

        click(0);
        // Position 0 is "Attic (1)", which opens with its own stored key.
        assertEquals("attic_1", startedData(ProjectActivity.class, ProjectData.class).projectKey);

        // Returning from the project editor first, so the tab switch below acts on the refreshed
        // lists.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        selectTab(ListMode.ROOMS);
        click(0);
        RoomState data = startedData(RoomActivity.class, RoomState.class);
        assertEquals("attic", data.name);
        // Only "Attic (1)" refers to "attic"; "Broken" refers to "gone", so the count is 1.
        assertEquals(1, data.projectCount);
    }

    @Test
    public void deleteUsedRoomArchivesItAndDeleteProjectRemovesFiles() {
        startFull();
        selectTab(ListMode.ROOMS);

        // Room 0, "Attic", is used by one project, so the delete message includes the one-project
        // notice.
        assertTrue(longClick(0));
        assertTrue(latestMessage().contains(activity.getString(R.string.info_del_room_one_project)));
        confirm(latestDialog());

        // The room leaves the list but stays in the store, as the next assertion shows.
        assertArrayEquals(new String[] { "Example room" }, activity.roomNames);
        // the project started from it still finds its room
        assertTrue(ResourceCatalog.roomStore.exists("attic"));
        // With one room left, position 1 is the "new" tile, whose long click offers no delete and
        // returns false.
        assertFalse(longClick(1));

        selectTab(ListMode.PROJECTS);
        // Position 3 is "Example project".
        assertTrue(longClick(3));
        confirm(latestDialog());

        // Deleting a project removes both its stored data and its preview picture.
        assertFalse(Arrays.asList(ResourceCatalog.projectStore.listNames()).contains("example_project"));
        assertNull(ResourceCatalog.projectPreview.loadPicture("example_project"));
        assertArrayEquals(new String[] { "Attic (1)", "Broken", "Damaged" }, activity.projectNames);
    }

    @Test
    public void unitsMenuSwitchesToUsAndBack() {
        startFull();
        Menu menu = new RoboMenu(activity);
        // Builds the options menu into a RoboMenu so each item's visibility can be read. With
        // metric units the metric item is hidden.
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_metric_units).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_us_units);
        assertTrue(Units.isUsImperial());
        // 0.3048 m is exactly one foot, so US units format it as 1' 0".
        assertEquals("1' 0\"", Units.formatLength(0.3048f));
        // every screen reads the choice when it starts
        Units.init();
        // Units.init reads the stored choice again, so the switch was persisted and not only held
        // in a static field.
        assertTrue(Units.isUsImperial());
        // The same menu object changes, so the click handler updates item visibility in place.
        assertTrue(menu.findItem(R.id.action_metric_units).isVisible());
        assertFalse(menu.findItem(R.id.action_us_units).isVisible());

        shadowOf(activity).clickMenuItem(R.id.action_metric_units);
        assertFalse(Units.isUsImperial());
        // Back in metric, 0.3048 is rounded to two decimals and shown as "0.30 m".
        assertEquals("0.30 m", Units.formatLength(0.3048f));
    }
}
