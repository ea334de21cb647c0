/*
 * Draws a badge in a track when the room has projects: a grey circle with the project count, and a
 * singular or plural message beneath it, both centered horizontally. Nothing is drawn when the
 * count is zero or below.
 */
package com.telrivia.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia.core.ScreenMetrics;
import com.telrivia_lite.R;
import com.dorralio.android.view.TrackDrawer;

class RoomBadgePainter implements TrackDrawer {
	final RoomActivity activity;
	private final Paint paint;
	private Rect textBounds;
	

	RoomBadgePainter(RoomActivity activity) {
		this.activity = activity;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		textBounds = new Rect();
	}

	
	@Override
	public void drawTrack(android.graphics.Canvas canvas, int trackWidth,
			int trackHeight) {
		if (activity.data.projectCount > 0) {
			final float size = ScreenMetrics.scaledDpToPxFloat(32f);
			final float margin = ScreenMetrics.scaledDpToPxFloat(4f);
			final float inset = ScreenMetrics.scaledDpToPxFloat(12f);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff808080);
			final float x = trackWidth * 0.5f;
			// Stacks up from the bottom: the inset, one small-text line for the message, a margin,
			// then half the circle, so the circle sits just above the message.
			final float y = trackHeight - inset - ScreenMetrics.textSizeSmall - margin - 0.5f * size;
			canvas.drawCircle(x, y, 0.5f * size, paint);
			
			final String label = Integer.toString(activity.data.projectCount);
			final float labelSize = ScreenMetrics.scaledDpToPxFloat(20f);
			paint.setColor(0xffffffff);
			paint.setTextSize(labelSize);
			paint.getTextBounds(label, 0, label.length(), textBounds);
			// Raising left by a third of the width shifts the centered text left by about a sixth
			// of its width.
			if (label.equals("1"))
				textBounds.left += textBounds.width() / 3;
			canvas.drawText(label, x - 0.5f * (textBounds.left + textBounds.right), 
					y + 0.35f * labelSize, paint);
			
			final String message = activity.getString(activity.data.projectCount == 1
			? R.string.info_room_one_project : R.string.info_room_more_projects);
			paint.setColor(0xff404040);
			paint.setTextSize(ScreenMetrics.textSizeSmall);
			paint.getTextBounds(message, 0, message.length(), textBounds);
			canvas.drawText(message, x - 0.5f * (textBounds.left + textBounds.right), 
					trackHeight - inset - 0.15f * ScreenMetrics.textSizeSmall, paint);
		}
	}
	
}
