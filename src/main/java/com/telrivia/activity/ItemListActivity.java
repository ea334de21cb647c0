/*
 * Lets the user pick either a saved favorite or a catalog model. Favorites are grouped by the
 * first letter of their name, 'a' to 'd' for the four category buttons; catalog models fall into
 * bins by name prefix, and the last bin collects every name no prefix matches. Picking a favorite
 * returns its loaded ItemList to the caller at once, while picking a model opens ItemActivity for
 * a new item and passes its OK result on. The chosen category and bin are stored in statics so the
 * next PickItemIntent reopens where the user left off.
 */
package com.telrivia.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrivia.BitmapOverlay;
import com.telrivia.CheckboxStateDrawable;
import com.telrivia.FavoriteLetterIcon;
import com.telrivia.core.FeatureFlags;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.floorplan.ItemList;
import com.telrivia.view.SimpleGridView;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AppResources;
import com.dorralio.android.view.CustomButton;

import java.util.ArrayList;

public class ItemListActivity extends BaseActivity {

	/**
	 * Model-name prefixes per bin: row i fills bin i, and one extra bin after the rows takes the
	 * rest. This table also sets the size of binButtons.
	 */
	private static final String[][] categoryPrefixes = new String[][] {
		{"tool.", "abha.", "ki."},
		{"wall.", "inst.", "stair.", "curtain."},
		{"abso.", "seli."}
	};

	/**
	 * Statics keep the last selection for the next PickItemIntent.
	 */
	static int favIndex = -1; // remember for activity reusing
	/**
	 * binIndex is the bin last used in normal mode; defaultBin is where dirty mode starts.
	 */
	static int binIndex = 0;
	static int defaultBin = 1;
	SelectionState state = null;
	String favNames[] = null;
	private String itemNames[] = null;
	final ArrayList<String> favItems = new ArrayList<String>();
	private final ArrayList<String> binItems = new ArrayList<String>();
	/**
	 * Whether any favorite name starts with letter 'a' + i; slots without one get buttons with no
	 * icon or listener.
	 */
	final boolean[] favFilled = new boolean[4];

	private LinearLayout mainLayout = null;
	private LinearLayout favLayout1 = null;
	private LinearLayout favLayout2 = null;
	SimpleGridView itemGrid = null;
	final CustomButton[] favButtons = new CustomButton[4];
	final CustomButton[] binButtons = new CustomButton[1 + categoryPrefixes.length];

	/**
	 * Cuts at the last dot, so "a.b.7" gives "a.b"; a name without a dot is returned unchanged.
	 */
	private static String stripExtension(String model) {
		int dot = model.lastIndexOf('.');
		if(dot >= 0) model = model.substring(0, dot);
		return model;
	}

	/**
	 * Records the selection first: dirty mode updates only defaultBin, normal mode saves both
	 * category and bin. A category index of 0 or more means the grid shows favorites, so index
	 * points into favItems; otherwise it points into binItems.
	 */
	void openItem(int index) {
		if(state.dirty) defaultBin = state.subcategoryIndex;
		else {
			favIndex = state.categoryIndex;
			binIndex = state.subcategoryIndex;
		}
		if(state.categoryIndex >= 0) {
			ItemList list = ResourceCatalog.favoriteStore.loadItem(favItems.get(index));
			Intent data = new Intent();
			data.putExtra("com.telrivia.key.DATA", list);
			setResult(RESULT_OK, data);
			finish();
		} else {
			// Request code 0; onActivityResult passes any OK result from the editor on and closes
			// this list.
			startActivityForResult(new CreateItemIntent(stripExtension(binItems.get(index))), 0);
			dimTransition();
		}
	}

	/**
	 * Reads the number after the last dot as a weight, so "x.25" gives 25; a name without a dot,
	 * or with a non-numeric tail, gives 10.
	 */
	private int parseOrder(String item) {
		int index = item.lastIndexOf('.');
		if(index >= 0) {
			try {
				return Integer.parseInt(item.substring(index + 1));
			} catch(NumberFormatException ex) {}
		}
		return 10;
	}

	/**
	 * Only favorites can be deleted: it shows a dialog with the preview tile and returns true. For
	 * catalog models it returns false and does nothing.
	 */
	boolean confirmDelete(int index) {
		if(state.categoryIndex >= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.query_del_fav);

			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setPadding(0, 0, 0, 0);
			image.setImageBitmap(ResourceCatalog.favoritePreview.loadPicture(favItems.get(index)));
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(ScreenMetrics.tileSize, ScreenMetrics.tileSize, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			p.bottomMargin = ScreenMetrics.scaledDpToPx(8.0f);
			FrameLayout frame = new FrameLayout(this);
			frame.addView(image, p);
			builder.setView(frame);

			builder.setPositiveButton(R.string.button_ok, new DeleteConfirmListener(this, index));
			builder.setNegativeButton(R.string.button_cancel, null);
			builder.show();
			return true;
		} else return false;
	}

	public static int maxPixels() {
		return 4608000;
	}

	private void findViews() {
		mainLayout = (LinearLayout)findViewById(R.id.itemListMainLayout);
		favLayout1 = (LinearLayout)findViewById(R.id.itemGroupFav1);
		favLayout2 = (LinearLayout)findViewById(R.id.itemGroupFav2);
		itemGrid = (SimpleGridView)findViewById(R.id.itemList3);
		favButtons[0] = (CustomButton)findViewById(R.id.buttonItemFav0);
		favButtons[1] = (CustomButton)findViewById(R.id.buttonItemFav1);
		favButtons[2] = (CustomButton)findViewById(R.id.buttonItemFav2);
		favButtons[3] = (CustomButton)findViewById(R.id.buttonItemFav3);
		binButtons[0] = (CustomButton)findViewById(R.id.buttonItemBin0);
		binButtons[1] = (CustomButton)findViewById(R.id.buttonItemBin1);
		binButtons[2] = (CustomButton)findViewById(R.id.buttonItemBin2);
		binButtons[3] = (CustomButton)findViewById(R.id.buttonItemBin3);
	}

	/**
	 * Dirty mode hides the favorite rows and bins 2 and 3 and shows bin 1, while normal mode does
	 * the reverse; bin 0 is always shown. Favorite rows also require FeatureFlags.multiRoom.
	 */
	private void configureViews() {
		mainLayout.setBackgroundColor(0xFFFFFFFF);

		favLayout1.setVisibility(!state.dirty && FeatureFlags.multiRoom ? View.VISIBLE : View.GONE);
		favLayout2.setVisibility(!state.dirty && FeatureFlags.multiRoom ? View.VISIBLE : View.GONE);
		binButtons[1].setVisibility(state.dirty ? View.VISIBLE : View.GONE);
		binButtons[2].setVisibility(!state.dirty ? View.VISIBLE : View.GONE);
		binButtons[3].setVisibility(state.dirty ? View.GONE : View.VISIBLE);

		itemGrid.setGrid(5, 4);

		// Restores the checked buttons from state; an index of -1 leaves that group unchecked.
		if(state.categoryIndex >= 0) {
			favButtons[state.categoryIndex].setChecked(true);
		}
		if(state.subcategoryIndex >= 0) {
			binButtons[state.subcategoryIndex].setChecked(true);
		}
	}

	private void bindListeners() {
		itemGrid.setOnClickListener(new ItemListListener(this));
		itemGrid.setOnLongClickListener(new ItemListLongClickListener(this));
		for(int i = 0; i < 4; i++) {
			if(favFilled[i]) favButtons[i].setCallbacks(new CheckboxStateDrawable(), new FavoriteLetterIcon(i), new CategoryRadioListener(this, i));
			else favButtons[i].setCallbacks(new CheckboxStateDrawable(), null, null);
		}
		binButtons[0].setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.cubetype1)), new SubcategoryRadioListener(this, 0));
		binButtons[1].setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.wall)), new SubcategoryRadioListener(this, 1));
		binButtons[2].setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.seli)), new SubcategoryRadioListener(this, 2));
		binButtons[3].setCallbacks(new CheckboxStateDrawable(), new BitmapOverlay(AppResources.decodeResource(R.drawable.ellipsis)), new SubcategoryRadioListener(this, 3));
	}

	/**
	 * Slot i matches names starting with the character 'a' + i, so slot 0 is 'a' and slot 3 is
	 * 'd'. favNames must be loaded first.
	 */
	final void loadFavoriteFlags() {
		for(int i = 0; i < 4; i++) {
			favFilled[i] = false;
			String prefix = String.format("%c", 'a' + i);
			for(String item : favNames) {
				if(item.startsWith(prefix)) favFilled[i] = true;
			}
		}
	}

	/**
	 * Rebuilds the grid and its name list in the same order, so a grid index maps directly to
	 * favItems or binItems.
	 */
	final void populateGrid() {
		itemGrid.clear();
		if(state.categoryIndex >= 0) {
			String prefix = String.format("%c", 'a' + state.categoryIndex);
			favItems.clear();
			for(String item : favNames) {
				if(item.startsWith(prefix)) {
					favItems.add(item);
					Bitmap img = ResourceCatalog.favoritePreview.loadPicture(item);
					itemGrid.addImage(img, 1.0f);
				}
			}
		} else {
			binItems.clear();
			if(state.subcategoryIndex < categoryPrefixes.length) {
				// A listed bin gathers its models prefix by prefix, so the grid groups them in the
				// order of the prefixes in the row.
				for(String prefix : categoryPrefixes[state.subcategoryIndex]) {
					for(String item : itemNames) {
						if(item.startsWith(prefix)) binItems.add(item);
					}
				}
			} else {
				// The last bin takes every model that matches no prefix in any row.
				for(String item : itemNames) {
					boolean found = false;
					for(int i = 0; i < categoryPrefixes.length; i++) {
						for(String prefix : categoryPrefixes[i]) {
							if(item.startsWith(prefix)) found = true;
						}
					}
					if(!found) binItems.add(item);
				}
			}
			for(String item : binItems) {
				Bitmap img = ResourceCatalog.modelPreview.loadPicture(item);
				// The image scale is sqrt(weight) × 0.075, so the default weight 10 gives about
				// 0.237 and weight 25 gives 0.375.
				itemGrid.addImage(img, (float)Math.sqrt(parseOrder(item)) * 0.075f);
			}
		}
		MemoryBudget.ledger.flush();
	}

	@Override public void finish() {
		super.finish();
		dimTransition();
	}

	/**
	 * Only an OK result closes the list, passing the editor's data to this list's caller; a cancel
	 * leaves the list open.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log2.debugValue("ItemListActivity.onActivityResult", resultCode);
		if(resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence; otherwise the state comes from the ACTION_PICK extra.
		if(savedInstanceState != null) state = (SelectionState)savedInstanceState.getSerializable("com.telrivia.key.DATA");
		else {
			if(getIntent().getAction().equals(Intent.ACTION_PICK)) state = (SelectionState)getIntent().getSerializableExtra("com.telrivia.key.DATA");
		}

		setContentView(R.layout.activity_item_list);

		// Names are loaded before loadFavoriteFlags and populateGrid, both of which read them.
		favNames = ResourceCatalog.favoriteStore.listNames();
		itemNames = ResourceCatalog.modelPreview.listNames();
		loadFavoriteFlags();

		findViews();
		configureViews();
		bindListeners();
		populateGrid();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.item_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("com.telrivia.key.DATA", state);
	}

}
