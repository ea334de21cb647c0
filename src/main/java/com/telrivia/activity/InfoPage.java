package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.ButtonStateDrawable;
import com.telrivia.WrappedLabel;
import com.telrivia.core.ScreenMetrics;
import com.telrivia.core.Units;
import com.telrivia_lite.R;
import com.dorralio.geometry.Point;
import com.dorralio.geometry.Transform;

/** Lets the user choose between modifying the room and editing its fixed
 * items. Also shows the floor area once the room shape is complete. */
class InfoPage extends EditTool {
	final RoomActivity activity;
	private Point labelPoint = new Point();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
			| Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
	private final Rect textBounds = new Rect();
	private Point screenPoint = new Point();
	private String label; 
	

	public InfoPage(final RoomActivity activity) {
		super(activity);
		this.activity = activity;
		final ButtonStateDrawable backgroundColors = new ButtonStateDrawable(
				activity.data.projectCount > 0 ? 0xffc03030 : 0xff606060);
		activity.modifyButton.setCallbacks(backgroundColors,
				new WrappedLabel(
						activity.getString(R.string.button_modify), 0xffffffff, true),
						new ModifyButtonListener(this));
		activity.fixedItemsButton.setCallbacks(new ButtonStateDrawable(0xff606060),
				new WrappedLabel(
						activity.getString(R.string.button_fixed_items), 0xffffffff, true),
						new FixedItemsButtonListener(this));	

		// The area label exists only for a complete shape; drawLabel needs a non-null label, so it
		// is called only under the same check.
		if (activity.data.bounds.isComplete()) {
			// computeArea also fills labelPoint, which is later used as the spot where the area label
			// is drawn.
			label = Units.formatArea(
					activity.data.room.floor.computeArea(labelPoint));
		}
	}

	
	public void drawLabel(final Canvas canvas, final Point point) {
		paint.setTextSize(ScreenMetrics.textSizeLarge);
		paint.getTextBounds(label, 0, label.length(), textBounds);

		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeWidth(ScreenMetrics.scaledDpToPxFloat(6f));
		// Shifting the color right by one after masking with 0xfefefe halves each channel without
		// a carry into the next one, and OR 0xff808080 raises it into the upper half. For example
		// 0x204060 becomes 0xff90a0b0, a light outline color.
		paint.setColor((activity.data.room.floor.color & 0xfefefe) >> 1 | 0xff808080);
		// The text is drawn twice: first as a thick stroked halo, then as a dark fill on top, so
		// it stays readable on any floor.
		canvas.drawText(label, point.x - 0.5f * (textBounds.left + textBounds.right), 
				point.y - 0.5f * (textBounds.top + textBounds.bottom), paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xc0000000);
		canvas.drawText(label, point.x - 0.5f * (textBounds.left + textBounds.right), 
				point.y - 0.5f * (textBounds.top + textBounds.bottom), paint);
	}
	

	@Override
	public void drawData(final Canvas canvas, final Transform dataToScreen) {
		activity.renderer.drawShape(canvas, dataToScreen, 0xffffffff,
				activity.data.bounds.isComplete() ? 7 : 11);
		if (activity.data.bounds.isComplete()) {
			dataToScreen.transformPoint(labelPoint, screenPoint);
			drawLabel(canvas, screenPoint);
		}
	}

	
	@Override
	public void onActivate() {
		refreshView();
	}

	@Override
	public void refreshView() {
		// The visibility mask 5 selects which controls this page shows.
		activity.setVisibilityMask(5);
	}

	@Override
	protected float getMargin() { return 0.1f; }
}
