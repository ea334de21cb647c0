/*
 * Draws a room tile as its full-opacity picture with a red disc and a white "!" centred over the
 * picture area. The room grid uses it for rooms whose flag is false.
 */
package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.core.ScreenMetrics;

class WarningTile extends PictureTile {

	final ProjectListActivity listActivity;
	private final Rect textBounds = new Rect();

	public WarningTile(final ProjectListActivity activity, final Bitmap picture) {
		super(activity, picture);
		this.listActivity = activity;
		// Measures the "!" once at the large text size on the shared paint; each draw reuses these
		// bounds to centre the glyph.
		activity.thumbnailPaint.setStyle(Paint.Style.FILL);
		activity.thumbnailPaint.setTextSize(ScreenMetrics.textSizeLarge);
		activity.thumbnailPaint.getTextBounds("!", 0, 1, this.textBounds);
	}
	
	@Override
	public void drawSeparator(final Canvas canvas, final int width, final int height) {
		drawPicture(canvas, width, height, 0xff);
		float cx = 0.5f*width;
		// This is the centre of the picture area below the 13 dp top margin, the same point
		// AddTile uses.
		float cy = 0.5f*(height + ScreenMetrics.scaledDpToPxFloat(13));
		listActivity.thumbnailPaint.setColor(0xffd03030);
		listActivity.thumbnailPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, ScreenMetrics.scaledDpToPxFloat(20), listActivity.thumbnailPaint);
		listActivity.thumbnailPaint.setColor(0xffffffff);
		// Subtracting half the glyph's ink box from the centre places the middle of the "!" at
		// (cx, cy), rather than its baseline.
		canvas.drawText("!", cx - 0.5f*(textBounds.left + textBounds.right), cy - 0.5f*(textBounds.top + textBounds.bottom), listActivity.thumbnailPaint);
	}

}
