package com.telrivia.core;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Sizes in pixels for the current display. "dp" sizes follow the display density; "scaled dp"
 * sizes also follow the user's font scale.
 */
public class ScreenMetrics {
	/**
	 * Density and font scale stay at 1 until init runs.
	 */
	public static float density = 1;
	public static float fontScale = 1;
	/** highest zoom of the plan and the item preview, in pixels per metre */
	public static float screenScale;
	/** text of labels, buttons and dialogs */
	public static int textSizeSmall;
	/** measurement labels and badges */
	public static float textSizeLarge;
	/** preview of a favourite */
	public static int tileSize;
	/** width and height of the list thumbnails (4:3) */
	public static int listThumbWidth;
	public static int listThumbHeight;
	/** saved project previews, shown in the list tiles */
	public static int thumbnailWidth;
	public static int thumbnailHeight;

	public static void init(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		density = metrics.density;
		fontScale = activity.getResources().getConfiguration().fontScale;
		// 200 dp per metre. At density 2 this gives 400 px per metre.
		screenScale = dpToPxFloat(200);
		// 16 scaled dp at density 2 with font scale 1.15 is 36.8, which rounds to 37 px.
		textSizeSmall = scaledDpToPx(16);
		textSizeLarge = scaledDpToPxFloat(24);
		tileSize = Math.round(dpToPxFloat(120));
		// 100 by 75 dp keeps the 4:3 ratio.
		listThumbWidth = Math.round(dpToPxFloat(100));
		listThumbHeight = Math.round(dpToPxFloat(75));
		// Saved project previews use the list thumbnail size.
		thumbnailWidth = listThumbWidth;
		thumbnailHeight = listThumbHeight;
	}

	public static float dpToPxFloat(float dp) {
		return dp * density;
	}

	public static float scaledDpToPxFloat(float dp) {
		return dp * density * fontScale;
	}

	public static int scaledDpToPx(float dp) {
		return Math.round(scaledDpToPxFloat(dp));
	}
}
