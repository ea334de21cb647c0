/*
 * Shared base activity for the app's screens. The constructor sets up debug logging, and onCreate
 * initializes the static app services (resources, feature flags, catalog, memory budget, units,
 * screen metrics), so subclasses that call super.onCreate first can use them. Protected helpers
 * apply paired window animations, fix or free the screen orientation, and write the debug log to
 * an output file.
 */
package com.telrivia.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.telrivia.core.FeatureFlags;
import com.telrivia.core.MemoryBudget;
import com.telrivia.core.ResourceCatalog;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.Log2;
import com.dorralio.android.AppResources;
import com.dorralio.android.DebugLog;

import java.io.OutputStream;

public class BaseActivity extends Activity {

	/**
	 * Logging is configured when the activity object is built, so it is already active before
	 * onCreate runs.
	 */
	public BaseActivity() {
		DebugLog.init("telrivia", false);
		Log2.setLevel(1);
	}

	protected void dimTransition() {
		overridePendingTransition(R.anim.dim_in, R.anim.dim_out);
	}

	protected void zoomInTransition() {
		overridePendingTransition(R.anim.zoom_in, R.anim.hold);
	}

	protected void zoomOutTransition() {
		overridePendingTransition(R.anim.hold, R.anim.zoom_out);
	}

	protected void flipTransition() {
		overridePendingTransition(R.anim.flip_in, R.anim.flip_out);
	}

	/**
	 * Keeps the current orientation family but still lets the sensor turn the screen 180 degrees;
	 * any orientation that is not portrait, including undefined, is treated as landscape.
	 */
	protected void lockOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	protected void setSensorOrientation() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	/**
	 * Returns the path of the written log, or null when the stream cannot be opened or
	 * DebugLog.writeLog reports failure, so callers attach a file only when the result is
	 * non-null.
	 */
	protected String attachLogPath() {
		OutputStream out = ResourceCatalog.outputLog.openOutput("log");
		if (out != null) {
			if (DebugLog.writeLog(out, this)) {
				return ResourceCatalog.outputLog.getPath("log");
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppResources gets this context first; the intent classes in subclasses build on
		// AppResources.context.
		AppResources.initialize(this);
		FeatureFlags.init();
		ResourceCatalog.initResources();
		MemoryBudget.initBudget();
		Units.init();
		ScreenMetrics.init(this);
	}
}
