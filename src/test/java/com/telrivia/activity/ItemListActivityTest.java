/*
 * Opens ItemListActivity from a PickItemIntent and checks what a tap on the grid leads to: a
 * catalogue model starts the item editor, and a favourite group ends the picker with the whole
 * group as its result. Favourites are written through ResourceCatalog before the list opens, and
 * full-version tests unlock the flags, which the @After method resets. Each touch is dispatched
 * and followed by 50 ms of main-looper time, so posted work and the long-press timer advance only
 * through idle calls.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dorralio.android.AppResources;
import com.telrivia.CatalogItem;
import com.telrivia.ThumbnailRenderer;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Furniture;
import com.telrivia.floorplan.ItemList;
import com.telrivia_lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The item picker as ProjectActivity opens it (PickItemIntent), with the catalogue
 * previews built as on the first start.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    /**
     * Extra key that carries both the editor's input state and the picker's result.
     */
    private static final String DATA = "com.telrivia.key.DATA";

    private ItemListActivity list;

    @Before
    public void freshInstall() {
        AppResources.initialize(Robolectric.buildActivity(Activity.class).get());
        TestApp.freshInstall();
        // Static fields survive from one test to the next in the same JVM, so each test resets
        // them before opening the list.
        ItemListActivity.favIndex = -1;
        ItemListActivity.binIndex = 0;
        // The grid's catalogue previews are built here, before any test opens the list.
        new ThumbnailRenderer().createThumbnails(null);
    }

    @After
    public void liteAgain() {
        // Restores the lite flags after tests that unlock the full version, so later tests do not
        // inherit them.
        TestApp.liteFlags();
    }

    private void open() {
        list = Robolectric.buildActivity(ItemListActivity.class, new PickItemIntent(false)).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle(50);
    }

    private static void press(View button) {
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    /** A point inside the first cell of the grid. */
    private float[] firstCell() {
        // A tenth of the grid's width and height lands in the top-left cell as long as cells are
        // larger than that.
        return new float[] {list.itemGrid.getWidth() / 10f, list.itemGrid.getHeight() / 10f};
    }

    private void tapFirstCell() {
        float[] p = firstCell();
        touch(list.itemGrid, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(list.itemGrid, MotionEvent.ACTION_UP, p[0], p[1]);
    }

    private static void saveFavourite(String name, int count) {
        ItemList favourite = new ItemList();
        for (int i = 0; i < count; i++) {
            Furniture f = new Furniture();
            f.model = "abha.square";
            f.dimensions.size[0] = f.dimensions.size[1] = 0.8f;
            f.placement.x = i;
            favourite.items.add(f);
        }
        // The group and a blank 24 x 24 preview are saved under the same name.
        ResourceCatalog.favoriteStore.save(favourite, name);
        ResourceCatalog.favoritePreview.savePicture(Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888), name);
    }

    // ---- a catalogue model opens the item editor with the catalogue's defaults

    @Test
    public void catalogueModelOpensEditorWithDefaultsAndItsResultGoesBack() {
        open();
        tapFirstCell();
        // The tap starts ItemActivity instead of ending the picker, and that intent carries the
        // ItemState.
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemActivity.class.getName(), edit.getComponent().getClassName());
        ItemState state = (ItemState) edit.getSerializableExtra(DATA);
        assertTrue(state.model.model, state.model.model.startsWith("abha."));
        CatalogItem model = CatalogItem.getModel(state.model.model);
        // The width is the model's catalogue size after Units.roundLength, compared exactly.
        assertEquals(Units.roundLength(model.size[0]), state.model.dimensions.size[0], 0);
        assertEquals(model.colors, state.model.colors);
        assertTrue("new item", state.newItem);
        // Both axes start unlocked for a new catalogue item.
        assertFalse(state.axisLocked[0] || state.axisLocked[1]);

        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, edit).setup().get();
        press(editor.findViewById(R.id.buttonItemOk));
        // Hands the editor's result back to the picker as the system would, which ends the picker
        // with the same model.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Furniture picked = (Furniture) shadowOf(list).getResultIntent().getSerializableExtra(DATA);
        assertEquals(state.model.model, picked.model);
    }

    // ---- favourites

    @Test
    public void favouriteGroupFromItsSlotReturnsAtOnce() {
        FeatureFlags.unlockFullVersion();
        // The name "b0" puts the group in the second slot, Fav1, which becomes visible.
        saveFavourite("b0", 2);
        open();
        assertEquals(View.VISIBLE, list.findViewById(R.id.itemGroupFav1).getVisibility());
        press(list.findViewById(R.id.buttonItemFav1));
        // With that slot selected the first cell holds the group, and tapping it returns at once
        // without opening the editor.
        tapFirstCell();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        ItemList group = (ItemList) shadowOf(list).getResultIntent().getSerializableExtra(DATA);
        assertEquals(2, group.items.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void favouriteSlotsShowTheirWholeLetter() {
        FeatureFlags.unlockFullVersion();
        saveFavourite("a0", 1);
        saveFavourite("c0", 1);
        open();
        // "a0" and "c0" fill the slots Fav0 and Fav2.
        for (int id : new int[] {R.id.buttonItemFav0, R.id.buttonItemFav2}) {
            View slot = list.findViewById(id);
            // twice as wide as the slot: what the slot would cut off lands in the right half
            Bitmap drawn = Bitmap.createBitmap(2 * slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
            slot.draw(new Canvas(drawn));
            int[] cutOff = new int[slot.getWidth() * slot.getHeight()];
            // Reads only the right half: the x offset and the stride are both the slot width, so
            // cutOff holds whatever was drawn beyond the slot's edge.
            drawn.getPixels(cutOff, 0, slot.getWidth(), slot.getWidth(), 0, slot.getWidth(), slot.getHeight());
            // Every pixel there must be 0, so no part of the letter spills past the slot.
            for (int pixel : cutOff)
                assertEquals(0, pixel);
        }
    }

    @Test
    public void longPressDeletesFavouriteAfterTheQuestion() {
        FeatureFlags.unlockFullVersion();
        saveFavourite("a0", 1);
        open();
        // Selects the favourite slot so that the first cell holds the saved group.
        press(list.findViewById(R.id.buttonItemFav0));
        float[] p = firstCell();
        // a press slid off its cell, then a new press: the question waits for the new press's time
        touch(list.itemGrid, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(list.itemGrid, MotionEvent.ACTION_MOVE, p[0] * 9, p[1] * 9);
        touch(list.itemGrid, MotionEvent.ACTION_UP, p[0] * 9, p[1] * 9);
        touch(list.itemGrid, MotionEvent.ACTION_DOWN, p[0], p[1]);
        // Clock trace: each touch adds 50 ms, so the second down comes 150 ms after the first, and
        // this idle ends at timeout + 50 ms after the first down; a timer left over from the
        // slid-off press would already have fired, while the new press is still 100 ms short.
        idle(ViewConfiguration.getLongPressTimeout() - 150);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Now 100 ms past the new press's timeout, so the long press has fired before the finger
        // lifts, and the lift picks nothing.
        idle(200);
        touch(list.itemGrid, MotionEvent.ACTION_UP, p[0], p[1]);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.query_del_fav), shadowOf(question).getMessage().toString());
        assertFalse("nothing picked", list.isFinishing());

        // Confirming deletes the only favourite.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(0, ResourceCatalog.favoriteStore.listNames().length);
        // the emptied slot gives way to the first catalogue bin
        assertEquals(-1, list.state.categoryIndex);
        assertEquals(0, list.state.subcategoryIndex);
    }
}
