package com.telrivia.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telrivia.RoomRenderer;
import com.telrivia.ThumbnailFactory;
import com.telrivia.Dialogs;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.MemoryLedger;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Room;
import com.telrivia.floorplan.Wall;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AmbientOcclusion;
import com.dorralio.android.AppResources;
import com.dorralio.android.Colorizer;
import com.dorralio.android.view.WrappedTextView;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.geometry.Transform;

import java.util.BitSet;

/**
 * This activity displays a grid of room and project tiles and allows the user
 * to open, create, or delete them.
 * 
 * When the user chooses to open a room, this activity opens a RoomActivity for
 * editing the room template. When the user chooses to open a project, this
 * activity opens a ProjectActivity for editing the project.
 */
public class ProjectListActivity extends BaseActivity
{
    // current list mode, saved with the instance state
    private ListModeState listState = null;
    
    private LinearLayout mainLayout;
    GridView gridView;
    
    // data for current room grid view
    String[] roomIds = null;
    String[] roomNames = null;
    Bitmap[] roomThumbnails = null;
    
    // data for rooms from which new projects can be started
    String[] orphanRoomIds = null;
    String[] orphanRoomNames = null;
    Bitmap[] orphanRoomThumbnails = null;
    
    // data for current project grid view
    String[] projectIds = null;
    String[] projectNames = null;
    Bitmap[] projectThumbnails = null;
    // set for rooms with a complete floor
    final BitSet roomFlags = new BitSet(); // force non-null
    // set for rooms with a complete floor that are not examples
    private final BitSet orphanRoomFlags = new BitSet(); // force non-null
    // true for examples, false for user projects
    final BitSet projectFlags = new BitSet(); // force non-null
    
    // placeholder thumbnail rendered from an empty room
    Bitmap placeholderThumbnail = null;
    
    // grid view adapters for rooms and projects
    private RoomGridAdapter roomsAdapter = null;
    private ProjectGridAdapter projectsAdapter = null;
    
    // data for room and project grid view tiles
    WrappedTextView[] roomViews = null;
    WrappedTextView[] projectViews = null;
    WrappedTextView[] orphanRoomViews = null;
    
    // utility variables for generating thumbnails
    final Paint thumbnailPaint = new Paint(Paint.ANTI_ALIAS_FLAG |
        Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    private final Transform renderState = new Transform();
    private final BoundingBox2 renderBounds = new BoundingBox2();
    final Rect thumbnailBounds = new Rect();
    
    // flag that is set to true while the lists are cleared for editing
    // and reset after they have been reloaded
    boolean reloading;
    
    // maximum number of projects and room templates allowed
    // this is computed from the available memory and the thumbnail size
    private int maxSlots;
    
    private MenuItem metricUnitsItem;
    private MenuItem usUnitsItem;
    
    ActionBar.Tab roomsTab = null;
    ActionBar.Tab projectsTab = null;
    
    /**
     * Render a thumbnail of a room template.
     * 
     * @param wall room template from which to generate thumbnail
     */
    private Bitmap renderThumbnail(Wall wall)
    {
        RoomRenderer renderer = new RoomRenderer(wall, true, ScreenMetrics.density);
        renderer.setBounds(renderBounds);
        Bitmap thumbnail = ThumbnailFactory.createThumbnail(ScreenMetrics.listThumbWidth,
            ScreenMetrics.listThumbHeight, renderBounds, renderState);
        Canvas canvas = new Canvas(thumbnail);
        renderer.drawShape(canvas, renderState, 0xFFFFFFFF, wall.floor.complete ? 23 : 11);
        return thumbnail;
    }
    
    /**
     * Copy selected projects and rooms from assets to app internal storage.
     */
    private void copyExamples()
    {
        // copy room and project examples to local resources
        ResourceCatalog.roomStore.copyFrom(ResourceCatalog.roomExample, "example_room");
        ResourceCatalog.projectStore.copyFrom(ResourceCatalog.projectExample, "example_project");
        ResourceCatalog.projectPreview.copyFrom(ResourceCatalog.exampleImage, "example_project");
    }
    
    /**
     * Generate a project name that is not yet used, based on the
     * originating room's name.
     * 
     * @param roomName current room name
     * @return unused project name based on the room name
     */
    private String uniqueName(String roomName)
    {
        // find a unique name for the new project
        int count = 1;
        while (true)
        {
            String uniqueName = String.format("%s (%d)", roomName, count);
            boolean found = false;
            for (String projectName : projectNames)
            {
                if (uniqueName.compareToIgnoreCase(projectName) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
                return uniqueName;
            ++count;
        }
    }
    
    /**
     * Open in edit mode the project or room with the given index.
     * 
     * @param index index in currently selected list
     */
    void openItem(int index)
    {
        if (listState.mode == ListMode.ROOMS)
        {
            if (index < roomIds.length)
            {
                // Opening an existing room is allowed at the limit, but the editor is told it may
                // not create new items once rooms plus projects reach maxSlots.
                boolean limitReached = roomIds.length + projectIds.length >= maxSlots;
                RoomActivity.EditIntent intent =
                    new RoomActivity.EditIntent(roomIds[index], !limitReached);
                
                // Lists are emptied before the editor starts so their bitmaps and views can be
                // released; onActivityResult reloads them and resets the reloading flag.
                clearLists();
                
                startActivityForResult(intent, 0);
                
                zoomInTransition();
            }
            else // new
            {
                // The "new" tile sits after the last room, so any index equal to roomIds.length
                // creates a room, subject to the same slot limit.
                if (roomIds.length + projectIds.length >= maxSlots)
                    Dialogs.showMessage(this, String.format(getString(R.string.error_max_slots), maxSlots));
                else
                    Dialogs.showTextInput(this, R.string.input_name_room, "", new CreateRoomListener(this));
            }
        }
        else // PROJECTS
        {
            if (index < projectIds.length)
            {
                // At the limit the project still opens, but without the zoom transition and with
                // creation turned off in the editor.
                boolean limitReached = roomIds.length + projectIds.length >= maxSlots;
                final EditProjectIntent intent =
                    new EditProjectIntent(projectIds[index], !limitReached);
                
                // check for existence of room that the project was started from
                if (!ResourceCatalog.roomStore.exists(intent.getRoomKey()))
                {
                    String message = intent.getRoomKey().isEmpty() ?
                        getString(R.string.error_project_damage) :
                        String.format(getString(R.string.error_room_missing),
                        intent.getRoomKey());
                    Dialogs.showMessage(this, message);
                }
                else
                {
                    // The lists are cleared only when the editor actually starts, so the grid
                    // stays intact if only the error dialog is shown.
                    clearLists();
                    
                    startActivityForResult(intent, 1);
                    
                    if (!intent.getLimitReached())
                        zoomInTransition();
                }
            }
            else // new project from room
            {
                if (roomIds.length + projectIds.length >= maxSlots)
                    Dialogs.showMessage(this, String.format(getString(R.string.error_max_slots), maxSlots));
                else
                {
                    // In projects mode, indices at or past projectIds.length fall on the orphan
                    // room tiles that follow the projects; for example, with 3 projects, index 4
                    // selects orphan room 1.
                    int orphanIndex = index - projectIds.length;
                    final String roomId = orphanRoomIds[orphanIndex];
                    // show dialog for entering new project name
                    Dialogs.showTextInput(this, R.string.input_name_project,
                        uniqueName(orphanRoomNames[index - projectIds.length]),
                        new CreateProjectListener(this, roomId));
                }
            }
        }
    }
    
    /**
     * Switching the adapter redraws the grid with the list for the new mode; listState is saved
     * with the instance state, so the mode survives recreation.
     */
    void setMode(ListMode mode)
    {
        listState.mode = mode;
            gridView.setAdapter(listState.mode == ListMode.PROJECTS ?
                projectsAdapter : roomsAdapter);
    }
    
    /**
     * Display delete dialog and delete selected room or project.
     * 
     * @param index index of item to delete in current list
     * @return true, if delete dialog is shown, otherwise false
     */
    final boolean confirmDelete(int index)
    {
        if (listState.mode == ListMode.ROOMS)
        {
            if (index < roomIds.length)
            {
                // The projects started from this room are counted so the message can warn that
                // they are affected as well.
                int projectCount = ResourceCatalog.roomStore.countProjects(roomIds[index]);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                
                // A plain query is shown when no project depends on the room; otherwise singular
                // or plural info text is inserted into the query.
                if (projectCount == 0)
                    builder.setMessage(R.string.query_del_room);
                else
                {
                    String info = projectCount == 1 ? getString(R.string.info_del_room_one_project) :
                        String.format(getString(R.string.info_del_room_more_projects), projectCount);
                    builder.setMessage(String.format(getString(R.string.query_del_room_with_info_1), info));
                }
                
                // The tile preview is wrapped in a centered FrameLayout using the tile's own
                // layout size, with 8 dp of scaled bottom margin above the buttons.
                WrappedTextView label = new ListTileView(this);
                label.setText(roomNames[index], 0xFF606060, new PictureTile(this, roomThumbnails[index]));
                
                ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                FrameLayout layout = new FrameLayout(this);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                    layoutParams.width, layoutParams.height, Gravity.CENTER);
                labelParams.setMargins(0, 0, 0, ScreenMetrics.scaledDpToPx(8.0F));
                layout.addView(label, labelParams);
                
                builder.setView(layout);
                
                // The project count is passed on so the delete step knows whether dependent
                // projects exist.
                builder.setPositiveButton(R.string.button_ok, new DeleteItemListener(this, projectCount, index));
                builder.setNegativeButton(R.string.button_cancel, null);
                builder.show();
                
                return true;
            }
        }
        else // PROJECTS
        {
            if (index < projectIds.length)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.query_del_project);
                
                WrappedTextView label = new ListTileView(this);
                label.setText(projectNames[index], 0xFF606060, new PictureTile(this, projectThumbnails[index], projectFlags.get(index)));
                
                ViewGroup.LayoutParams layoutParams = label.getLayoutParams();
                FrameLayout layout = new FrameLayout(this);
                FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(
                    layoutParams.width, layoutParams.height, Gravity.CENTER);
                labelParams.setMargins(0, 0, 0, ScreenMetrics.scaledDpToPx(8.0F));
                layout.addView(label, labelParams);
                
                builder.setView(layout);
                builder.setPositiveButton(R.string.button_ok, new DeleteProjectListener(this, index));
                
                builder.setNegativeButton(R.string.button_cancel, null);
                builder.show();
                
                return true;
            }
        }
        
        // False is returned for the "new" tile and for orphan room tiles, which cannot be deleted.
        return false;
    }

    /**
     * Locate the main layout and grid view.
     */
    private void findViews()
    {
        mainLayout = (LinearLayout) findViewById(R.id.projectListMainLayout);
        gridView = (GridView) findViewById(R.id.projectList);
    }
    
    /**
     * Initialize the action bar with tabs for selecting projects and rooms and set
     * grid layout parameters based on screen size and pixel density.
     */
    private void setupActionBar()
    {
        // setupActionBar must run after listState is set, because the initially selected tab
        // follows listState.mode.
        ActionBar actionBar = getActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        roomsTab = actionBar.newTab();
        roomsTab.setText(R.string.button_rooms);
        roomsTab.setTabListener(new ProjectTabListener(this));
        getActionBar().addTab(roomsTab, listState.mode == ListMode.ROOMS);

        projectsTab = actionBar.newTab();
        projectsTab.setText(R.string.button_projects);
        projectsTab.setTabListener(new ProjectTabListener(this));
        getActionBar().addTab(projectsTab, listState.mode == ListMode.PROJECTS);
        
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The column count is the screen width divided by one tile plus 6 dp of spacing, minus 2
        // px of slack; for example, 1080 px / (300 + 6 * 3 - 2) gives 3 columns.
        gridView.setNumColumns((int) (metrics.widthPixels /
            (ScreenMetrics.listThumbWidth + 6.0F * ScreenMetrics.density - 2.0F)));
        mainLayout.setBackgroundColor(0xFFFFFFFF);
    }

    private void setupListeners()
    {
        gridView.setOnItemClickListener(new ProjectClickListener(this));
        gridView.setOnItemLongClickListener(new ProjectLongClickListener(this));
    }

    /**
     * Reload the room list, render the room thumbnails and sort the rooms
     * by name.
     * 
     * This is called when entering this activity and when returning to this
     * activity after changes to rooms or projects have been made.
     */
    final void loadRooms()
    {
        long timeStart = System.nanoTime();
        
        // initialize memory for rooms
        
        roomIds = ResourceCatalog.roomStore.listNames();
        roomNames = new String[roomIds.length];
        roomThumbnails = new Bitmap[roomIds.length];
        // The flag sets are reused across reloads, so stale bits from a longer previous list must
        // be cleared.
        roomFlags.clear();
        orphanRoomFlags.clear();
        
        // render thumbnails to be displayed on screen
        
        for (int i = 0; i < roomIds.length; ++i)
        {
            Wall wall = ResourceCatalog.roomStore.load(roomIds[i]);
            
            // Only rooms with a complete floor are flagged, and only non-example ones become
            // orphan rooms, from which new projects can be started.
            if (wall.floor.complete)
            {
                roomFlags.set(i);
                if (!wall.example)
                    orphanRoomFlags.set(i);
            }
            
            roomNames[i] = wall.name;
            
            roomThumbnails[i] = renderThumbnail(wall);
            
            // switch to projects mode if there is any room that is not an example
            if ((listState.mode == ListMode.AUTO) && !wall.example)
                listState.mode = ListMode.PROJECTS;
        }
        
        // otherwise default to rooms mode
        if (listState.mode == ListMode.AUTO)
            listState.mode = ListMode.ROOMS;
        
        // sort named items
        for (int i = 0; i < roomIds.length - 1; ++i)
        {
            int minIndex = i;
            for (int j = i + 1; j < roomIds.length; ++j)
                if (roomNames[j].compareToIgnoreCase(roomNames[minIndex]) < 0)
                    minIndex = j;
            if (minIndex != i)
            {
                String id = roomIds[i];
                roomIds[i] = roomIds[minIndex];
                roomIds[minIndex] = id;
                String name = roomNames[i];
                roomNames[i] = roomNames[minIndex];
                roomNames[minIndex] = name;
                Bitmap thumbnail = roomThumbnails[i];
                roomThumbnails[i] = roomThumbnails[minIndex];
                roomThumbnails[minIndex] = thumbnail;
                boolean flag = roomFlags.get(i);
                roomFlags.set(i, roomFlags.get(minIndex));
                roomFlags.set(minIndex, flag);
                flag = orphanRoomFlags.get(i);
                orphanRoomFlags.set(i, orphanRoomFlags.get(minIndex));
                orphanRoomFlags.set(minIndex, flag);
            }
        }
        
        // Orphan arrays are filled after sorting, so they keep the sorted name order.
        orphanRoomIds = new String[orphanRoomFlags.cardinality()];
        orphanRoomNames = new String[orphanRoomIds.length];
        orphanRoomThumbnails = new Bitmap[orphanRoomIds.length];
        
        int i = 0;
        for (int j = 0; j < roomIds.length; ++j)
        {
            if (orphanRoomFlags.get(j))
            {
                orphanRoomIds[i] = roomIds[j];
                orphanRoomNames[i] = roomNames[j];
                orphanRoomThumbnails[i] = roomThumbnails[j];
                ++i;
            }
        }
        
        // The extra slot holds the view for the trailing "new room" tile.
        roomViews = new WrappedTextView[roomIds.length + 1];
        for (int j = 0; j < roomIds.length + 1; ++j)
            roomViews[j] = null;
        
        orphanRoomViews = new WrappedTextView[orphanRoomIds.length];
        for (int j = 0; j < orphanRoomIds.length; ++j)
            orphanRoomViews[j] = null;
        
        Log2.infoValues("TIME initialize room list: #, ms", roomIds.length,
            (System.nanoTime() - timeStart) * 1e-6F);
    }
    
    final void loadProjects()
    {
        long timeStart = System.nanoTime();
        
        // initialize memory for projects
        
        projectIds = ResourceCatalog.projectStore.listNames();
        projectNames = new String[projectIds.length];
        projectFlags.clear();
        
        // load project names and example flags
        
        for (int i = 0; i < projectIds.length; ++i)
        {
            Room room = ResourceCatalog.projectStore.load(projectIds[i]);

            projectNames[i] = room.name;
            
            if (room.example)
                projectFlags.set(i);
        }
        
        // sort named items
        for (int i = 0; i < projectIds.length - 1; ++i)
        {
            int minIndex = i;
            for (int j = i + 1; j < projectIds.length; ++j)
                if (projectNames[j].compareToIgnoreCase(projectNames[minIndex]) < 0)
                    minIndex = j;
            if (minIndex != i)
            {
                String id = projectIds[i];
                projectIds[i] = projectIds[minIndex];
                projectIds[minIndex] = id;
                String name = projectNames[i];
                projectNames[i] = projectNames[minIndex];
                projectNames[minIndex] = name;
                boolean flag = projectFlags.get(i);
                projectFlags.set(i, projectFlags.get(minIndex));
                projectFlags.set(minIndex, flag);
            }
        }
        
        projectThumbnails = new Bitmap[projectIds.length];
        
        for (int i = 0; i < projectIds.length; ++i)
            projectThumbnails[i] = ResourceCatalog.projectPreview.loadPicture(projectIds[i]);
        
        projectViews = new WrappedTextView[projectIds.length];
        for (int i = 0; i < projectIds.length; ++i)
            projectViews[i] = null;
    
        Log2.infoValues("TIME initialize project list: #, ms", projectIds.length,
            (System.nanoTime() - timeStart) * 1e-6F);
    }
    
    /**
     * Clear current list contents and invalidate views.
     */
    final void clearLists()
    {
        // reset and empty all list data
        
        projectIds = new String[0];
        projectNames = null;
        projectThumbnails = null;
        projectViews = null;
        
        roomIds = new String[0];
        roomNames = null;
        roomThumbnails = null;
        roomViews = null;
        
        orphanRoomIds = new String[0];
        orphanRoomNames = null;
        orphanRoomThumbnails = null;
        orphanRoomViews = null;
        
        reloading = true;
        gridView.invalidateViews();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log2.debugValue("ProjectListActivity.onActivityResult", resultCode);
        
        // Without advanced editing there is no list to return to, so the activity closes when the
        // editor ends.
        if (!FeatureFlags.advancedEditing)
            finish();
        else
        {
            loadRooms();
            loadProjects();
            reloading = false;
            
            gridView.invalidateViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
            Log2.debug("ProjectListActivity.onCreate - CREATE");
        else
            Log2.debug("ProjectListActivity.onCreate - RECREATE");
        
        super.onCreate(savedInstanceState);
        
        // copy examples on first start
        if (savedInstanceState == null)
        {
            SharedPreferences preferences = AppResources.getPreferences();
            // The flag is committed before copying, so examples are copied at most once, even if
            // the user deletes them later.
            if (!preferences.contains("com.telrivia.key.EXAMPLES_COPIED"))
            {
                preferences.edit().
                    putBoolean("com.telrivia.key.EXAMPLES_COPIED", true).
                    commit();
                copyExamples();
            }
        }
        
        // Without advanced editing only the first listed project is opened, and the list itself is
        // never shown.
        if (!FeatureFlags.advancedEditing)
        {
            // edit first project directly and finish
            if (savedInstanceState == null)
            {
                projectIds = ResourceCatalog.projectStore.listNames();
                if (projectIds.length != 0)
                    startActivityForResult(new EditProjectIntent(
                        projectIds[0], false), 1);
                finish();
            }
        }
        else
        {
            // restore or create new list state
            if (savedInstanceState != null)
                listState = (ListModeState) savedInstanceState.getSerializable("com.telrivia.key.DATA");
            else
                listState = new ListModeState();

            // set memory needed for ambient occlusion and colorizer tasks
            MemoryLedger memoryLedger = new MemoryLedger();
            // Memory for ambient occlusion and the colorizer is booked so that it is excluded from
            // the budget for thumbnails.
            memoryLedger.setFixed("AmbOcc", AmbientOcclusion.memoryBytes());
            memoryLedger.setFixed("Colorizer", Colorizer.memoryBytes(182784));
            memoryLedger.clear();
            // reserve one thumbnail bitmap plus 1K per project or room
            maxSlots = memoryLedger.availableBytes() / (ScreenMetrics.listThumbWidth *
                ScreenMetrics.listThumbHeight * 4 + 1024);

            // The content view must be set before findViews, and loading must finish before the
            // adapters and action bar are created, because they read the lists and the mode.
            setContentView(R.layout.activity_project_list);

            // create placeholder thumbnail from an empty room
            placeholderThumbnail = renderThumbnail(new Wall(""));

            loadRooms();
            loadProjects();
            reloading = false;

            // create adapters for projects and rooms
            roomsAdapter = new RoomGridAdapter(this);
            projectsAdapter = new ProjectGridAdapter(this);

            // initialize view and components
            findViews();
            setupActionBar();
            setupListeners();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.project_list, menu);
        
            metricUnitsItem = menu.findItem(R.id.action_metric_units);
            usUnitsItem = menu.findItem(R.id.action_us_units);
            // Only the item that switches to the other unit system is shown.
            metricUnitsItem.setVisible(Units.isUsImperial());
            usUnitsItem.setVisible(!Units.isUsImperial());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        
        switch (item.getItemId()) {
            case R.id.action_metric_units:
                Units.setUsImperial(false);
                metricUnitsItem.setVisible(Units.isUsImperial());
                usUnitsItem.setVisible(!Units.isUsImperial());
                break;
                
            case R.id.action_us_units:
                Units.setUsImperial(true);
                metricUnitsItem.setVisible(Units.isUsImperial());
                usUnitsItem.setVisible(!Units.isUsImperial());
                break;
                
            default:
                handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("com.telrivia.key.DATA", listState);
    }
}
