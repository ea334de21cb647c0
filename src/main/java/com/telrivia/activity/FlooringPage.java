/*
 * Edits the floor's color and pattern. A float array of hue, saturation and lightness is shared
 * with the slider listener, and refreshColors rebuilds it from the floor's RGB color and pushes it
 * into all three sliders. Every method here that sets the floor color calls refreshColors before
 * redrawing the workbench. Touching inside the floor outline opens a pattern picker, whose
 * listener writes back through this page.
 */
package com.telrivia.activity;

import android.graphics.Canvas;

import com.telrivia.core.ScreenMetrics;
import com.telrivia.view.BitmapGridView;
import com.telrivia_lite.R;
import com.dorralio.android.ColorUtils;
import com.dorralio.android.view.WaveEasing;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

class FlooringPage extends EditTool {
	final RoomActivity activity;
	/**
	 * Channels 0, 1 and 2 match the channels given to the hue, saturation and brightness sliders
	 * in the constructor; both refreshColors and slider scrolls write into it.
	 */
	final float[] hsl = new float[3];
	/**
	 * Reused for each touch so that no point is allocated per event.
	 */
	private final Point dataPoint = new Point();

	public FlooringPage(final RoomActivity activity) {
		super(activity);
		this.activity = activity;
		
		final ColorSliderListener listener = new ColorSliderListener(this); 
		activity.hueSlider.setChannel(0, true);
		activity.hueSlider.setTransformation(new WaveEasing(0.125f, 0.25f, 0.3333f));
		activity.hueSlider.setListener(listener);
		activity.saturationSlider.setChannel(1, true);
		activity.saturationSlider.setListener(listener);
		activity.brightnessSlider.setChannel(2, false);
		activity.brightnessSlider.setListener(listener);
	}
	final void refreshColors() {
		ColorUtils.rgbToHsl(activity.data.room.floor.color, hsl);
		activity.hueSlider.setHSL(hsl);
		activity.saturationSlider.setHSL(hsl);
		activity.brightnessSlider.setHSL(hsl);
	}
	
	
	/** Sets the color of the floor. */
	public void setColor(final int color) {
		activity.data.room.floor.color = color;
		refreshColors();
		activity.workbench.invalidate();
	}
	
	
	@Override
	public void drawData(Canvas canvas, Transform dataToScreen) {
		activity.renderer.drawShape(canvas, dataToScreen, 0xffffffff, 7);
	}
	
	
	@Override
	public void onTouchDown(final Point screenPoint, final Transform screenToData) {
		screenToData.inverseTransformPoint(screenPoint, dataPoint);
		// Only taps inside the floor outline open the pattern picker; taps elsewhere are ignored.
		if (activity.data.room.floor.containsPoint(dataPoint, false))
			BitmapGridView.showDialog(activity,
					activity.getString(R.string.input_floor_pattern),
					ScreenMetrics.scaledDpToPxFloat(72f), new FlooringPatternListener(this));
	}

	/** Sets the floor pattern and color. */
	public void setPatternAndColor(final String pattern, final int color) {
		activity.data.room.floor.pattern = pattern;
		activity.data.room.floor.color = color;
		refreshColors();
		activity.workbench.invalidate();
	}
	
	
	@Override
	public void onActivate() {
		activity.wizard.setState(true, true, true);
		activity.wizard.setText(activity.getString(R.string.mode_flooring));
		refreshColors();
		activity.setVisibilityMask(131);
	}

	@Override
	protected float getMargin() { return 0.1f; }
	@Override
	public RoomStep getMode() { return RoomStep.DOORS; }
	@Override
	public RoomStep getNextMode() { return RoomStep.DONE; }
}
