/*
 * Runs the editing screen for one catalog item. onCreate reads an ItemState from the saved bundle
 * or the launching intent, loads the CatalogItem and its images, then finds, configures and wires
 * the views before refreshButtons brings them in line with the state. colorMask chooses which of
 * the two colors the sliders edit, and menu actions undo changes or copy and paste colors. A
 * change that can be undone first calls pushUndo, which puts a RoomFlags snapshot at the front of
 * itemData.history. The color clipboard is static, so a copied color is still there for later
 * instances of this screen.
 */
package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.telrivia.BitmapOverlay;
import com.telrivia.ButtonStateDrawable;
import com.telrivia.CatalogItem;
import com.telrivia.CheckboxStateDrawable;
import com.telrivia.CheckmarkIconDrawable;
import com.telrivia.ItemKind;
import com.telrivia.LabelCell;
import com.telrivia.WrappedLabel;
import com.telrivia.core.Units;
import com.telrivia.view.TouchView;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AppResources;
import com.dorralio.android.ColorUtils;
import com.dorralio.android.view.ColorSlider;
import com.dorralio.android.view.CustomButton;
import com.dorralio.android.view.WaveEasing;
import com.dorralio.geometry.BoundingBox;
import com.dorralio.geometry.Point;

public class ItemActivity extends BaseActivity {

	/**
	 * Edit state shared with the listeners; it is serialized under the DATA key so a recreated
	 * screen resumes the same edit, history included.
	 */
	ItemState itemData = null;
	private boolean showTypeSelection = false;
	CatalogItem item = null;
	Bitmap previewBitmap = null;
	Bitmap sideBitmap = null;
	/**
	 * Scratch buffer: updateSliders converts the edited RGB into hue, saturation and lightness
	 * here and hands this one array to all three sliders.
	 */
	final float hsl[] = new float[3];
	/**
	 * Labels of the two size buttons, kept so refreshButtons can update their subtext; index 0 is
	 * width and 1 is depth, matching axisLocked and dimensions.size.
	 */
	final LabelCell sizeLabels[] = new LabelCell[2];

	final ItemPreviewDrawer touchListener = new ItemPreviewDrawer(this);
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	final BoundingBox previewBounds = new BoundingBox();
	final Point previewCenter = new Point();
	final RectF rect = new RectF();

	private LinearLayout mainLayout;

	ColorSlider saturationSlider = null;
	ColorSlider brightnessSlider = null;
	ColorSlider hueSlider = null;
	TouchView preview = null;
	final CustomButton sizeButtons[] = new CustomButton[2];
	private CustomButton colorSingleButton = null;
	private CustomButton mirrorButton = null;
	private CustomButton okButton = null;
	private LinearLayout typeSelectionLayout;
	CustomButton typeButton1 = null;
	CustomButton typeButton2 = null;
	CustomButton typeButton3 = null;
	Bitmap colorSpot;
	private MenuItem undoItem = null;
	private MenuItem copyColorItem = null;
	private MenuItem copyBothColorsItem = null;
	private MenuItem applyColorItem = null;

	/**
	 * Color clipboard kept in statics so it outlives this activity; hasCopiedBothColors tells
	 * applyColor to paste two colors instead of one.
	 */
	private static boolean hasCopiedColor = false;
	private static int copiedRgb, copiedAlpha;
	private static boolean hasCopiedBothColors = false;
	private static int copiedRgb2, copiedAlpha2;

	/**
	 * Switches which color the sliders edit and loads that color into them. The single-color
	 * checkbox is cleared first and set again at the end, so it stays checked only while colorMask
	 * is 3 on an item with two colors.
	 */
	void selectEditTarget(int value) {
		if(item.colorCount >= 2 && itemData.colorMask == 3) colorSingleButton.setChecked(false);
		itemData.colorMask = value;
		// colorMask 3 means both colors are edited together; 1 and 2 pick one color through index
		// value - 1.
		if(value == 3) {
			// Enter "single color" edit mode
			if(itemData.model.colors.isDifferent()) {
				// Average both colors
				pushUndo();
				// Averages per byte: clearing each byte's low bit before the shift stops bits
				// spilling into the next byte, so 0x00FF0000 and 0x00010000 give 0x007F0000 + 0 =
				// 0x007F0000.
				int rgb = ((itemData.model.colors.rgb[0] & 0xFEFEFEFE) >> 1) + ((itemData.model.colors.rgb[1] & 0xFEFEFEFE) >> 1);
				// Integer mean that rounds down, so alphas 100 and 51 give 75.
				int shade = (itemData.model.colors.alpha[0] + itemData.model.colors.alpha[1]) / 2;
				for(int i = 0; i < 2; i++) {
					itemData.model.colors.rgb[i] = rgb;
					itemData.model.colors.alpha[i] = shade;
				}
				item.updateEditColor(itemData.model.colors);
				updateSliders(rgb, shade);
			} else {
				updateSliders(itemData.model.colors.rgb[0], itemData.model.colors.alpha[0]);
			}
		} else updateSliders(itemData.model.colors.rgb[value - 1], itemData.model.colors.alpha[value - 1]);
		if(item.colorCount >= 2 && itemData.colorMask == 3) colorSingleButton.setChecked(true);
		preview.invalidate();
	}

	private void updateSliders(int color, @SuppressWarnings("unused") int shade) {
		ColorUtils.rgbToHsl(color, hsl);
		hueSlider.setHSL(hsl);
		saturationSlider.setHSL(hsl);
		brightnessSlider.setHSL(hsl);
	}

	/**
	 * Swaps to the model closest to the requested one while itemData keeps the colors and
	 * dimensions. It does nothing when the item is in use and the catalog cannot allocate one
	 * more, or when no different model is found.
	 */
	void switchItem(String model) {
		if(item.isInUse() && !CatalogItem.canAllocate(1)) return;
		// The width/depth ratio from size[0] / size[1] steers the choice of closest model; a
		// zero depth gives an infinite or NaN ratio for float sizes.
		model = CatalogItem.findClosestModel(itemData.model.model, model, itemData.model.dimensions.size[0] / itemData.model.dimensions.size[1]);
		if(model == null || model.equals(itemData.model.model)) return;
		// The old item's edit is ended before reloadItem fetches the new one.
		item.endEdit(false);
		itemData.model.model = model;
		reloadItem(false);
	}

	/**
	 * Fetches the CatalogItem for the current model name and rebuilds the preview from the stored
	 * colors. sideBitmap keeps its previous value when the item has no shadow images.
	 */
	private void reloadItem(boolean revert) {
		item = CatalogItem.getModel(itemData.model.model);
		previewBitmap = item.getEditImage(itemData.model.colors, revert);
		Bitmap shadow[] = item.getShadowImages();
		if(shadow != null) sideBitmap = shadow[1];
	}

	private void findViews() {
		mainLayout = (LinearLayout)findViewById(R.id.itemMainLayout);
		saturationSlider = (ColorSlider)findViewById(R.id.itemSaturation);
		brightnessSlider = (ColorSlider)findViewById(R.id.itemBrightness);
		hueSlider = (ColorSlider)findViewById(R.id.itemHueBar);
		preview = (TouchView)findViewById(R.id.itemPreview);
		colorSingleButton = (CustomButton)findViewById(R.id.buttonItemColorSingle);
		mirrorButton = (CustomButton)findViewById(R.id.buttonItemMirror3);
		sizeButtons[0] = (CustomButton)findViewById(R.id.buttonItemWidth3);
		sizeButtons[1] = (CustomButton)findViewById(R.id.buttonItemDepth3);
		typeSelectionLayout = (LinearLayout)findViewById(R.id.itemTypeSelection);
		typeButton1 = (CustomButton)findViewById(R.id.buttonItemType1);
		typeButton2 = (CustomButton)findViewById(R.id.buttonItemType2);
		typeButton3 = (CustomButton)findViewById(R.id.buttonItemType3);
		okButton = (CustomButton)findViewById(R.id.buttonItemOk);
	}

	/**
	 * Shows only the controls the loaded item supports: sliders are hidden when all colors are
	 * fixed, the single-color box appears only for two editable colors, the mirror only for asym
	 * items and the second size button only when the item has two sizes. It reads item, so
	 * reloadItem must run first.
	 */
	private void configureViews() {
		mainLayout.setBackgroundColor(0xFFFFFFFF);

		hueSlider.setVisibility(item.allColorsFixed ? View.GONE : View.VISIBLE);
		hueSlider.setChannel(0, true);
		hueSlider.setTransformation(new WaveEasing(0.125f, 0.25f, 0.3333f));

		saturationSlider.setVisibility(item.allColorsFixed ? View.GONE : View.VISIBLE);
		saturationSlider.setChannel(1, true);

		brightnessSlider.setVisibility(item.allColorsFixed ? View.GONE : View.VISIBLE);
		brightnessSlider.setChannel(2, false);

		colorSingleButton.setVisibility(item.color2Fixed || item.colorCount < 2 ? View.GONE : View.VISIBLE);
		mirrorButton.setVisibility(item.asym ? View.VISIBLE : View.GONE);
		sizeButtons[1].setVisibility(item.singleSize ? View.GONE : View.VISIBLE);
		typeSelectionLayout.setVisibility(showTypeSelection ? View.VISIBLE : View.GONE);
		if(itemData.newItem) setTitle(R.string.title_new_item);
		else setTitle(R.string.title_edit_item);
	}

	/**
	 * Attaches callbacks only to controls left visible. The single-color test reads the view's
	 * actual visibility, so configureViews must run first.
	 */
	private void bindListeners() {
		preview.setListener(touchListener);
		if(!item.allColorsFixed) {
			ItemColorSliderListener listener = new ItemColorSliderListener(this);
			hueSlider.setListener(listener);
			saturationSlider.setListener(listener);
			brightnessSlider.setListener(listener);
		}
		if(colorSingleButton.getVisibility() == View.VISIBLE) {
			colorSingleButton.setCallbacks(new CheckboxStateDrawable(), new WrappedLabel(getString(R.string.button_single_color)), new ItemButtonListener(this));
		}
		if(item.asym) {
			mirrorButton.setCallbacks(new ButtonStateDrawable(0xFFA0A0A0), new BitmapOverlay(AppResources.decodeResource(R.drawable.mirror), 0xD0FFFFFF), new FlipListener(this));
		}
		if(showTypeSelection) {
			typeButton1.setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.cubetype1)), new CubeModeListener(this));
			typeButton2.setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.cubetype2)), new NonCubeModeListener(this));
			typeButton3.setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.cubetype3)), new BoardModeListener(this));
		}
		for(int i = 0; i < 2; i++) {
			// With singleSize both buttons get the size label; otherwise index 0 is labeled width
			// and 1 depth.
			sizeLabels[i] = new LabelCell(getString(item.singleSize ? R.string.button_size : (i == 1 ? R.string.button_depth : R.string.button_width)));
			sizeButtons[i].setCallbacks(new CheckboxStateDrawable(), sizeLabels[i], new SizeInputListener(this, i));
		}
		okButton.setCallbacks(new ButtonStateDrawable(0xFF285828), new CheckmarkIconDrawable(), new SaveListener(this));
	}

	/**
	 * Brings the buttons in line with itemData: a size shows its formatted length only when that
	 * axis is locked and a question mark otherwise, and the type boxes reflect the cube's high
	 * flag or the board kind.
	 */
	private void refreshButtons() {
		for(int i = 0; i < 2; i++) {
			sizeLabels[i].setSubText(itemData.axisLocked[i] ? Units.formatLength(itemData.model.dimensions.size[i]) : "?", itemData.axisLocked[i], false);
			sizeButtons[i].invalidate();
		}
		if(showTypeSelection) {
			if(item.seriesType == ItemKind.CUBE) {
				typeButton1.setChecked(itemData.model.dimensions.high);
				typeButton2.setChecked(!itemData.model.dimensions.high);
				typeButton3.setChecked(false);
			} else {
				typeButton1.setChecked(false);
				typeButton2.setChecked(false);
				typeButton3.setChecked(true);
			}
		}
		// Chooses the edit target: color 1 when the second color is fixed, both when the two
		// colors are equal, the stored single color otherwise, and color 1 when the mask was 3 but
		// the colors now differ.
		if(item.color2Fixed) selectEditTarget(1);
		else if(item.colorCount >= 2 && !itemData.model.colors.isDifferent()) selectEditTarget(3);
		else if(itemData.colorMask < 3) selectEditTarget(itemData.colorMask);
		else selectEditTarget(1);
	}

	/**
	 * Copies the color being edited. In mode 3 color 0 stands for both, since entering that mode
	 * makes them equal. Clearing hasCopiedBothColors makes the next paste use this single color.
	 */
	private void copyColor() {
		if(itemData.colorMask == 3) {
			copiedRgb = itemData.model.colors.rgb[0];
			copiedAlpha = itemData.model.colors.alpha[0];
		} else {
			copiedRgb = itemData.model.colors.rgb[itemData.colorMask - 1];
			copiedAlpha = itemData.model.colors.alpha[itemData.colorMask - 1];
		}
		hasCopiedColor = true;
		hasCopiedBothColors = false;
		applyColorItem.setVisible(true);
	}

	/**
	 * Copies both slots so applyColor can restore them pairwise.
	 */
	private void copyBothColors() {
		copiedRgb = itemData.model.colors.rgb[0];
		copiedAlpha = itemData.model.colors.alpha[0];
		copiedRgb2 = itemData.model.colors.rgb[1];
		copiedAlpha2 = itemData.model.colors.alpha[1];
		hasCopiedColor = true;
		hasCopiedBothColors = true;
		applyColorItem.setVisible(true);
	}

	/**
	 * Pasting two different colors while in mode 3 makes refreshButtons fall back to editing color
	 * 1, because the colors are no longer equal.
	 */
	private void applyColor() {
		pushUndo();
		// A single copied color goes into every slot whose bit is set in colorMask, so mode 3
		// writes both.
		if(!hasCopiedBothColors) {
			// Bit i of colorMask selects color i
			for(int i = 0; i < 2; i++) if((((1 << i) & itemData.colorMask) != 0)) {
				itemData.model.colors.rgb[i] = copiedRgb;
				itemData.model.colors.alpha[i] = copiedAlpha;
			}
		} else {
			itemData.model.colors.rgb[0] = copiedRgb;
			itemData.model.colors.alpha[0] = copiedAlpha;
			// The second copied color is written only if this item has an editable second color.
			if(!item.color2Fixed && item.colorCount >= 2) {
				itemData.model.colors.rgb[1] = copiedRgb2;
				itemData.model.colors.alpha[1] = copiedAlpha2;
			}
		}
		refreshButtons();
		item.updateEditColor(itemData.model.colors);
		preview.invalidate();
	}

	/**
	 * Snapshots itemData.model into a RoomFlags at the head of history, so index 0 is always the
	 * latest state. The two axis locks travel in its selected and checked fields. Call it before
	 * the change it protects.
	 */
	final void pushUndo() {
		RoomFlags flags = new RoomFlags();
		flags.copyFrom(itemData.model);
		flags.selected = itemData.axisLocked[0];
		flags.checked = itemData.axisLocked[1];
		itemData.history.add(0, flags);
		undoItem.setVisible(true);
	}

	/**
	 * Pops the latest snapshot. If its model name differs, the current item's edit is ended and
	 * the item is reloaded; otherwise only the values are copied back.
	 */
	private void undo() {
		if(itemData.history.isEmpty()) return;
		RoomFlags flags = (RoomFlags)itemData.history.remove(0);
		if(!flags.model.equals(itemData.model.model)) {
			item.endEdit(false);
			itemData.model.copyFrom(flags);
			reloadItem(false);
		} else {
			itemData.model.copyFrom(flags);
		}
		itemData.axisLocked[0] = flags.selected;
		itemData.axisLocked[1] = flags.checked;
		// The undo entry is hidden once there is nothing left to restore.
		if(itemData.history.isEmpty()) undoItem.setVisible(false);
		refreshButtons();
		item.updateEditColor(itemData.model.colors);
		touchListener.reset();
		preview.invalidate();
	}

	@Override public void finish() {
		super.finish();
		dimTransition();
	}

	/**
	 * Ends the item's edit with false before the default back handling closes the screen.
	 */
	@Override public void onBackPressed() {
		item.endEdit(false);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(savedInstanceState == null) Log2.debug("ItemActivity.onCreate - CREATE");
		else Log2.debug("ItemActivity.onCreate - RECREATE");
		super.onCreate(savedInstanceState);

		// A saved bundle takes precedence over the intent, so a recreated screen keeps the edits
		// made since launch.
		if(savedInstanceState != null) itemData = (ItemState)savedInstanceState.getSerializable("com.telrivia.key.DATA");
		else itemData = (ItemState)getIntent().getSerializableExtra("com.telrivia.key.DATA");

		setContentView(R.layout.activity_item);
		// Colors are reverted only on the first start of a new item; recreation keeps the edited
		// colors.
		reloadItem(itemData.newItem && savedInstanceState == null);

		// Type buttons appear only for cube or board series that are not asym.
		showTypeSelection = (item.seriesType == ItemKind.CUBE || item.seriesType == ItemKind.BOARD) && !item.asym;
		if(!item.color2Fixed && item.colorCount >= 2) colorSpot = AppResources.decodeResource(R.drawable.color_spot);

		// Order matters: views are found, then configured, then bound (binding reads visibility),
		// and refreshButtons runs last because selectEditTarget uses the sliders and the checkbox.
		findViews();
		configureViews();
		bindListeners();
		refreshButtons();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.item, menu);
		undoItem = menu.findItem(R.id.action_undo);
		copyColorItem = menu.findItem(R.id.action_copy_color);
		copyBothColorsItem = menu.findItem(R.id.action_copy_both_colors);
		applyColorItem = menu.findItem(R.id.action_apply_color);
		// Menu items follow the same item capabilities as the views; apply is shown only when the
		// static clipboard holds a color.
		undoItem.setVisible(itemData.history.isEmpty() ? false : true);
		copyColorItem.setVisible(!item.allColorsFixed);
		copyBothColorsItem.setVisible(!item.color2Fixed && item.colorCount >= 2);
		applyColorItem.setVisible(!item.allColorsFixed && hasCopiedColor);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home: onBackPressed(); break;
		case R.id.action_undo: undo(); break;
		case R.id.action_copy_color: copyColor(); break;
		case R.id.action_copy_both_colors: copyBothColors(); break;
		case R.id.action_apply_color: applyColor(); break;
		default: return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("com.telrivia.key.DATA", itemData);
	}

}
