package com.telrivia.activity;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telrivia.CheckboxStateDrawable;
import com.telrivia.WrappedLabel;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.view.LoadStatus;
import com.telrivia.Dialogs;
import com.telrivia_lite.R;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

/** Base page for entering the wall lengths or the corner angles. */
abstract class MeasurementMode extends EditTool {
	final RoomActivity activity;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	private boolean highlighted = false;
	/** If >= 0, this field will point to the index of the length/angle edit
	 * field that the user just pressed on. */ 
	private int hoverIndex = -1;
	/** This contains the screen coordinates of the highlighted circle as long
	 * as the user still has the finger down. */
	private final Point hoverPoint = new Point();
	private float highlightRadius; 
	private final RectF rect = new RectF();
	private Point anchorPoint = new Point();
	

	@SuppressLint("ShowToast")
	public MeasurementMode(final RoomActivity activity) {
		super(activity);
		this.activity = activity;
		activity.lengthModeButton.setCallbacks(new CheckboxStateDrawable(),
				new WrappedLabel(activity.getString(R.string.button_walls)),
				new WallsToggleListener(this));
		activity.angleModeButton.setCallbacks(new CheckboxStateDrawable(),
				new WrappedLabel(activity.getString(R.string.button_corners)),
				new CornersToggleListener(this));
		highlightRadius = ScreenMetrics.scaledDpToPxFloat(32f);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(ScreenMetrics.textSizeSmall);		
	}
	
	
	/** Updates the status display and the visible controls from the current
	 * solver state. */
	private void updateInfo() {
		// The base mask is 3, or 19 when the solver works with angles. The 8 flag is added
		// wherever the status box has a message to show.
		int flags = 3;
		if (activity.data.bounds.isValid())
			flags = 19;
		
		switch (activity.data.bounds.getStatus()) {
		case TOO_FEW_PARAMETERS:
			// Missing parameters are reported only while input is still accepted; otherwise no
			// status is shown.
			if (isEditable()) {
				int missing = activity.data.bounds.getParameterCount();
				activity.measurementInfoDialog.setStatus(LoadStatus.MISSING, Integer.toString(missing));
				if (missing == 1)
					activity.measurementInfoDialog.setInfo(
							activity.getString(R.string.info_one_measure));
				else
					activity.measurementInfoDialog.setInfo(
							activity.getString(R.string.info_more_measures));
				flags |= 8;
			}
			break;
		case CONTRADICTION:
		case CROSSING_EDGES:
			activity.measurementInfoDialog.setStatus(LoadStatus.ERROR, "!");
			activity.measurementInfoDialog.setInfo(activity.getString(
					R.string.info_room_gen_contra));
			flags |= 8;
			break;
		case WRONG_ANGLE_SUM:
			activity.measurementInfoDialog.setStatus(LoadStatus.ERROR, "!");
			activity.measurementInfoDialog.setInfo(activity.getString(R.string.info_room_angle_contra));
			flags |= 8;
			break;
		case COMPLETE:
			break;
		default:
			// Any other status is shown by its raw enum name.
			activity.measurementInfoDialog.setStatus(LoadStatus.ERROR, "!");
			activity.measurementInfoDialog.setInfo(
					activity.data.bounds.getStatus().toString());
			flags |= 8;
		}
		activity.setVisibilityMask(flags);
		// The next button is enabled only for a complete shape.
		activity.wizard.setState(true, activity.data.bounds.isComplete(), false);
	}

	/** Called when the user taps the label of the index-th wall or corner. */
	protected abstract void onItemSelected(int index);
	
	
	/** Draws the wall lengths or corner angles onto the given canvas. Meant to
	 * be invoked from {@link #drawData(Canvas, Transform)}. */
	protected abstract void drawItems(final Canvas canvas,
			final Transform dataToScreen);
	
	/** Determines the screen location of the drawn length or angle label for
	 * the index-th wall. The result will be stored in the given point. */
	protected abstract void computeAnchor(int index,
			Point screenPoint);
	

	/** @return Whether the user should be able to edit the room measurements. */
	protected abstract boolean isEditable();

	@Override
	public void drawData(final Canvas canvas, final Transform dataToScreen) {
		// Draw background.
		rect.set(0, 0, activity.workbench.getWidth(),
				activity.workbench.getHeight());
		// The whole workbench is filled first, because the shape and the labels are drawn over it.
		paint.setColor(0xff2020a0);
		canvas.drawRoundRect(rect, ScreenMetrics.scaledDpToPxFloat(6f),
				ScreenMetrics.scaledDpToPxFloat(6f), paint);
		activity.renderer.drawGuides(canvas, dataToScreen, false);
		drawItems(canvas, dataToScreen);
		
		// Draw highlighted editing field underneath the finger.
		if (highlighted) {
			paint.setColor(0x8010a8e0);
			canvas.drawCircle(hoverPoint.x, hoverPoint.y, highlightRadius, paint);
		}
	}

	@Override
	public void onTouchDown(final Point screenPoint, final Transform screenToData) {
		hoverIndex = -1;
		// closest is meaningful only once hoverIndex >= 0; the first corner always sets it.
		float closest = 0;
		for (int i = 0; i < activity.data.room.floor.getCornerCount(); i++) {
			computeAnchor(i, anchorPoint);
			final float dist = screenPoint.distanceTo(anchorPoint);
			if (hoverIndex < 0 || dist < closest) {
				closest = dist;
				hoverIndex = i;
			}
		}
		// The touch only counts if a label lies within 25 dp; otherwise no label is grabbed.
		if (hoverIndex >= 0 && closest <= ScreenMetrics.scaledDpToPxFloat(25f)) {
			highlighted = true;
			computeAnchor(hoverIndex, hoverPoint);
			// Only the square around the highlight circle is redrawn; the +1 covers the pixels
			// lost when the float edges are cut to int.
			activity.workbench.invalidate(
					(int) (hoverPoint.x - highlightRadius), (int) (hoverPoint.y - highlightRadius),
					(int) (hoverPoint.x + highlightRadius + 1), (int) (hoverPoint.y + highlightRadius + 1));
		} else
			hoverIndex = -1;
	}
	
	
	@Override
	public void onTouchUp() {
		if (hoverIndex >= 0) {
			// Lifting the finger selects the item only if it is still inside the 25 dp circle;
			// moving off and back on re-arms it.
			if (highlighted) {
				onItemSelected(hoverIndex);
				highlighted = false;
				activity.workbench.invalidate(
						(int) (hoverPoint.x - highlightRadius), (int) (hoverPoint.y - highlightRadius),
						(int) (hoverPoint.x + highlightRadius + 1), (int) (hoverPoint.y + highlightRadius + 1));
			}
			hoverIndex = -1;
		}
	}
	
	
	@Override
	public void onTouchMove(final Point screenPoint,
			final Transform screenToData) {
		if (hoverIndex >= 0) {
			// The distance is measured from the anchor grabbed on touch down, not from the anchor
			// currently closest to the finger.
			final boolean select = screenPoint.distanceTo(hoverPoint) <= ScreenMetrics.scaledDpToPxFloat(25f);  
			// Redraws happen only when the highlight state flips, not on every move.
			if (select != highlighted) {
				highlighted = select;
				activity.workbench.invalidate(
						(int) (hoverPoint.x - highlightRadius), (int) (hoverPoint.y - highlightRadius),
						(int) (hoverPoint.x + highlightRadius + 1), (int) (hoverPoint.y + highlightRadius + 1));
			}
		}		
	}	

	
	@Override
	public void onActivate() {
		activity.wizard.setText(activity.getString(R.string.mode_measurement));
		activity.lengthModeButton.setChecked(!activity.data.angleEntry);
		activity.angleModeButton.setChecked(activity.data.angleEntry);
		updateInfo();
		
		// Help level 2 is for angle solving and 1 for more than four corners. The help message is
		// shown only when the level rises above the one stored, so each text appears at most once
		// per data set.
		int level = 0;
		if (activity.data.bounds.isValid())
			level = 2;
		else if (activity.data.room.floor.getCornerCount() > 4)
			level = 1;
		
		if (level > activity.data.helpLevel) {
			Dialogs.showMessage(activity, level == 2 
					? R.string.help_measurement_with_angles
					: R.string.help_measurement_no_angles);
			activity.data.helpLevel = level;
		}
	}

	@Override
	public RoomStep getMode() { return RoomStep.SHAPE; }
	@Override
	public RoomStep getNextMode() { return RoomStep.DOORS; }

	@Override
	public void refreshView() {
		// The shape and labels are rebuilt before the view is refocused, so the focus uses the new
		// geometry.
		activity.renderer.rebuildNodes();
		activity.renderer.buildEdges();
		focusOnShape();
		updateInfo();
	}	
}
