package com.telrivia.core;

import com.dorralio.android.AppResources;
import com.telrivia_lite.R;

/**
 * Features of the edition. The flags start with the lite values; only unlockFullVersion, run
 * after billing reported the purchase, switches on what the lite edition lacks.
 */
public class FeatureFlags {
	/** project and room lists, rename, copy and delete */
	public static boolean advancedEditing = false;
	/** fixed items of a room */
	public static boolean exportEnabled = false;
	/** favourites */
	public static boolean multiRoom = false;
	/** the upgrade offer and the billing check */
	public static boolean liteMode = true;
	/** sending a picture of the plan */
	public static boolean printEnabled = false;
	/**
	 * Null until init has run.
	 */
	public static String appName = null;

	/**
	 * Runs for every activity, so it leaves the flags as they are.
	 */
	public static void init() {
		// Only the name is refreshed, so an unlock survives a new activity within the process.
		appName = AppResources.getString(R.string.app_name);
	}

	public static void unlockFullVersion() {
		advancedEditing = true;
		exportEnabled = true;
		multiRoom = true;
		printEnabled = true;
		// Turning lite mode off drops the upgrade offer and the billing check.
		liteMode = false;
	}
}
