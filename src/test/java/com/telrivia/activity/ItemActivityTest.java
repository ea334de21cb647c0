/*
 * Opens ItemActivity from the intents that start it, drives it through its own views and menu, and
 * checks the edited Furniture in itemData.model together with what the editor shows or returns.
 * Every test starts from freshInstall, and each touch goes through dispatchTouchEvent followed by
 * 50 ms of main-looper time, so callbacks the views post have run before the asserts. Size entries
 * are fed straight into SizeInputListener instead of being typed, and error texts are read from
 * the latest AlertDialog.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.dorralio.android.AppResources;
import com.telrivia.ItemKind;
import com.telrivia.core.Units;
import com.telrivia.floorplan.Furniture;
import com.telrivia_lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The item editor as the picker (CreateItemIntent) and the project's edit button
 * (EditItemIntent) open it. Catalogue used: abha.cube (cube series, 1:1, two colours,
 * colour 1 left and colour 2 right), abha.cube2 (cube series, 2:1), abha.board (board series),
 * abha.chair (asymmetric, one size), abha.square (plain).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemActivityTest {

    /**
     * Extra key under which the editor hands back its result, read in the OK test.
     */
    private static final String DATA = "com.telrivia.key.DATA";

    private ItemActivity editor;

    @Before
    public void freshInstall() {
        AppResources.initialize(Robolectric.buildActivity(Activity.class).get());
        // Resources are initialized from a bare activity first, then the install state is reset,
        // so each test begins from the same starting point.
        TestApp.freshInstall();
    }

    private void open(Intent intent) {
        editor = Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
        // Builds the options menu explicitly; the colour test later clicks its copy, apply and
        // undo items.
        editor.onCreateOptionsMenu(new RoboMenu(editor));
    }

    private Furniture item() {
        return editor.itemData.model;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are 0; the timing these tests rely on comes from idling the looper,
        // not from event times.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // 50 ms of main-looper time lets anything the view posted in response run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void press(int id) {
        View button = editor.findViewById(id);
        // (1, 1) lies just inside the button's top-left corner, so down and up both land on the
        // button.
        touch(button, MotionEvent.ACTION_DOWN, 1, 1);
        touch(button, MotionEvent.ACTION_UP, 1, 1);
    }

    /** Taps the preview left (colour 1) or right (colour 2) of its centre. */
    private void tapPreview(boolean right) {
        View preview = editor.preview;
        // Draws the preview once into a throwaway bitmap of its own size; the tap then lands 6 px
        // left or right of the centre.
        preview.draw(new Canvas(Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(preview, MotionEvent.ACTION_DOWN, preview.getWidth() / 2f + (right ? 6 : -6), preview.getHeight() / 2f);
    }

    private String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    // ---- kind, size, mirror

    @Test
    public void typeButtonsSwitchBetweenFilledHollowAndBoard() {
        open(new CreateItemIntent("abha.cube"));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.itemTypeSelection).getVisibility());
        assertTrue("catalogue cubes start filled", item().dimensions.high);

        press(R.id.buttonItemType2);
        assertEquals("abha.cube", item().model);
        // Type 2 keeps the same model and only clears dimensions.high.
        assertFalse(item().dimensions.high);

        press(R.id.buttonItemType3);
        // Type 3 swaps to the series' board model and sets the board kind.
        assertEquals("abha.board", item().model);
        assertEquals(ItemKind.BOARD, editor.item.seriesType);

        press(R.id.buttonItemType1);
        assertEquals("abha.cube", item().model);
        // Back on type 1, the cube returns filled.
        assertTrue(item().dimensions.high);
    }

    @Test
    public void sizesAreKeptWithinLimitsAndPickTheSeriesModel() {
        open(new CreateItemIntent("abha.cube"));
        new SizeInputListener(editor, 0).accept(7f);
        // Width 7 is over the limit of 5: the value is clamped to 5, and the error names that
        // limit in formatted units.
        assertEquals(String.format(editor.getString(R.string.error_max_item_size), Units.formatLength(5f)), message());
        assertEquals(5f, item().dimensions.size[0], 0.001f);
        // the depth, not yet entered, follows the model's aspect
        assertEquals(5f, item().dimensions.size[1], 0.001f);

        // Width 5 and depth 2.5 make 2:1, matching the 2:1 model of the cube series.
        new SizeInputListener(editor, 1).accept(2.5f);
        assertEquals("a 2:1 size takes the 2:1 cube", "abha.cube2", item().model);
        assertEquals(2.5f, item().dimensions.size[1], 0.001f);

        new SizeInputListener(editor, 1).accept(1f);
        assertEquals(editor.getString(R.string.error_item_distortion), message());
        // Depth 1 with width 5 would be 5:1; twice the 2:1 model aspect allows at most 4:1, so
        // depth becomes 5 / 4 = 1.25.
        assertEquals("at most twice the model's aspect", 1.25f, item().dimensions.size[1], 0.001f);
    }

    @Test
    public void oneSizeModelKeepsItsAspectAndMirrors() {
        open(new CreateItemIntent("abha.chair"));
        // The one-size chair hides this depth button.
        assertEquals(View.GONE, editor.findViewById(R.id.buttonItemDepth3).getVisibility());
        new SizeInputListener(editor, 0).accept(1f);
        assertEquals(1f, item().dimensions.size[0], 0.001f);
        // Width 1 brings depth 1.2 with it, keeping the chair's aspect of 1 : 1.2.
        assertEquals(1.2f, item().dimensions.size[1], 0.001f);

        press(R.id.buttonItemMirror3);
        // Mirroring flips the sign of scale, and a second press restores 1.
        assertEquals(-1f, item().dimensions.scale, 0);
        press(R.id.buttonItemMirror3);
        assertEquals(1f, item().dimensions.scale, 0);
    }

    // ---- colours

    @Test
    public void colourSpotSliderCopyAndUndo() {
        open(new CreateItemIntent("abha.cube"));
        int colour1 = item().colors.rgb[0], colour2 = item().colors.rgb[1];
        // One pixel left and one right of the preview's middle, sampled before any edit for later
        // comparison.
        int leftPixel = editor.previewBitmap.getPixel(16, 32), rightPixel = editor.previewBitmap.getPixel(48, 32);

        tapPreview(true);
        // colorMask 2 selects colour 2; the left tap later gives 1.
        assertEquals("colour 2 picked", 2, editor.itemData.colorMask);
        View hue = editor.hueSlider;
        // A tap at 30 % of the hue slider's width sets a new hue on the selected colour only.
        touch(hue, MotionEvent.ACTION_DOWN, hue.getWidth() * 0.3f, hue.getHeight() / 2f);
        touch(hue, MotionEvent.ACTION_UP, hue.getWidth() * 0.3f, hue.getHeight() / 2f);
        int newColour = item().colors.rgb[1];
        assertNotEquals(colour2, newColour);
        assertEquals(colour1, item().colors.rgb[0]);
        // Only the right pixel changes, so the slider touched colour 2 alone and the preview was
        // redrawn.
        assertNotEquals(rightPixel, editor.previewBitmap.getPixel(48, 32));
        assertEquals(leftPixel, editor.previewBitmap.getPixel(16, 32));

        shadowOf(editor).clickMenuItem(R.id.action_copy_color);
        tapPreview(false);
        assertEquals(1, editor.itemData.colorMask);
        // Copy stored the new colour 2; apply writes it into colour 1, which is now selected.
        shadowOf(editor).clickMenuItem(R.id.action_apply_color);
        assertEquals(newColour, item().colors.rgb[0]);
        assertNotEquals(leftPixel, editor.previewBitmap.getPixel(16, 32));

        // The first undo reverts only the apply; colour 2 keeps the slider's value.
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals(colour1, item().colors.rgb[0]);
        assertEquals(newColour, item().colors.rgb[1]);
        // The second undo reverts the slider change, and both sampled pixels return to their first
        // values.
        shadowOf(editor).clickMenuItem(R.id.action_undo);
        assertEquals(colour2, item().colors.rgb[1]);
        assertEquals(leftPixel, editor.previewBitmap.getPixel(16, 32));
        assertEquals(rightPixel, editor.previewBitmap.getPixel(48, 32));
    }

    // ---- OK returns the edited item

    @Test
    public void okReturnsThePlacedItemAsEdited() {
        Furniture placed = new Furniture();
        placed.model = "abha.square";
        placed.dimensions.size[0] = placed.dimensions.size[1] = 0.8f;
        placed.colors.rgb[0] = 0xFFC08040;
        placed.placement.x = 2.5f;
        placed.placement.y = 2f;
        // EditItemIntent starts from an already placed item instead of a catalogue model.
        open(new EditItemIntent(placed));

        new SizeInputListener(editor, 0).accept(1.2f);
        press(R.id.buttonItemOk);
        // OK finishes the editor with RESULT_OK and the Furniture stored under DATA.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Furniture result = (Furniture) shadowOf(editor).getResultIntent().getSerializableExtra(DATA);
        assertEquals("abha.square", result.model);
        assertEquals(1.2f, result.dimensions.size[0], 0.001f);
        assertEquals("depth was set and stays", 0.8f, result.dimensions.size[1], 0.001f);
        // Placement and colour come back unchanged, since only the width was edited.
        assertEquals(2.5f, result.placement.x, 0);
        assertEquals(0xFFC08040, result.colors.rgb[0]);
    }
}
