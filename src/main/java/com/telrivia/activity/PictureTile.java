/*
 * Draws a grid tile's picture centred in the area below a 13 dp top margin and within 3 dp side
 * margins, using the activity's shared thumbnail paint. A tile can either draw the bitmap at its
 * own size or fit it to the frame. With no picture, it draws a grey "no picture" label inside a
 * light outlined box. Subclasses call drawPicture with their own alpha and then add badges on top.
 */
package com.telrivia.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.telrivia_lite.R;
import com.telrivia.core.ScreenMetrics;
import com.dorralio.geometry.BoundingBox2;
import com.dorralio.android.view.SeparatorDrawer;

class PictureTile implements SeparatorDrawer {

	final ProjectListActivity activity;
	/**
	 * When true, the picture is scaled to the layout box; when false, it is drawn at its own pixel
	 * size and may spill past the box.
	 */
	private final boolean fitToFrame;
	private final Bitmap picture;
	private final float topMargin, sideMargin;
	private final Rect bounds;

	/**
	 * Reused on every draw and reset from the current width and height each time.
	 */
	private BoundingBox2 layout = new BoundingBox2();
	
	public PictureTile(final ProjectListActivity activity, final Bitmap picture) {
		this(activity, picture, false);
	}
	
	public PictureTile(final ProjectListActivity activity, final Bitmap picture, boolean fitToFrame) {
		this.activity = activity;
		this.bounds = new Rect();
		this.picture = picture;
		this.fitToFrame = fitToFrame;
		this.topMargin = ScreenMetrics.scaledDpToPxFloat(13);
		this.sideMargin = ScreenMetrics.scaledDpToPxFloat(3);
	}

	@Override
	public void drawSeparator(final Canvas canvas, final int width, final int height) {
		drawPicture(canvas, width, height, 0xff);
	}

	protected void drawPicture(final Canvas canvas, final int width, final int height, final int alpha) {
		layout.setBounds(sideMargin, topMargin, width - sideMargin, height);
		if (picture != null) {
			int pictureWidth, pictureHeight;
			if (fitToFrame) {
				// ratio measures closeness to 4:3 and is always at most 1. For 400×300, 0.75×400 =
				// 300 is not greater than 300, so ratio = 300/300 = 1. For 400×200, ratio =
				// 200/300 ≈ 0.667.
				float ratio = (picture.getWidth()*0.75f > picture.getHeight()) ? picture.getHeight()/(picture.getWidth()*0.75f)
						: picture.getWidth()*0.75f/picture.getHeight();
				// Pictures near 4:3 (ratio above 0.75) are shrunk, down to a minimum of sqrt(0.75)
				// ≈ 0.866; others fill the box.
				float scale = (ratio > 0.75f) ? (float)Math.sqrt(0.75f/ratio) : 1.0f;
				// Cross-multiplying compares aspect ratios without division. The relatively wider
				// side fills the box, and the other side follows in integer arithmetic, so it is
				// truncated. For example, a 400×300 picture in a 200×150 box gives a width of 173
				// and a height of 129.
				if (picture.getWidth()*layout.getHeight() >= layout.getWidth()*picture.getHeight()) {
					pictureWidth = Math.round(scale*layout.getWidth());
					pictureHeight = Math.round(pictureWidth*picture.getHeight()/picture.getWidth());
				} else {
					pictureHeight = Math.round(scale*layout.getHeight());
					pictureWidth = Math.round(pictureHeight*picture.getWidth()/picture.getHeight());
				}
			} else {
				pictureWidth = picture.getWidth();
				pictureHeight = picture.getHeight();
			}
			// Centres the picture on the middle of the layout box, rounding to whole pixels.
			int left = Math.round((layout.minX + layout.maxX - pictureWidth)*0.5f);
			int top = Math.round((layout.minY + layout.maxY - pictureHeight)*0.5f);
			bounds.set(left, top, left + pictureWidth, top + pictureHeight);
			// Places alpha in the top byte with white RGB, so the paint only fades the bitmap and
			// does not tint it.
			activity.thumbnailPaint.setColor((alpha << 24) | 0xffffff);
			canvas.drawBitmap(picture, null, bounds, this.activity.thumbnailPaint);
		} else {
			String text = activity.getString(R.string.no_picture);
			activity.thumbnailPaint.setStyle(Paint.Style.FILL);
			activity.thumbnailPaint.setColor(0xff909090);
			activity.thumbnailPaint.setTextSize(ScreenMetrics.textSizeSmall);
			activity.thumbnailPaint.getTextBounds(text, 0, text.length(), activity.thumbnailBounds);
			// Subtracting the text's measured ink bounds puts the middle of the glyphs, not the
			// baseline, at the layout centre.
			canvas.drawText(text, (layout.minX + layout.maxX - activity.thumbnailBounds.left -
					activity.thumbnailBounds.right)*0.5f,
					(layout.minY + layout.maxY - activity.thumbnailBounds.top - activity.thumbnailBounds.bottom)*0.5f, activity.thumbnailPaint);
			activity.thumbnailPaint.setStyle(Paint.Style.STROKE);
			activity.thumbnailPaint.setColor(0xffd0d0d0);
			activity.thumbnailPaint.setStrokeWidth(ScreenMetrics.scaledDpToPxFloat(2));
			// The outline is inset 5 dp from the truncated layout edges, with one extra pixel at
			// the left and top.
			canvas.drawRect((int)layout.minX + 1 + ScreenMetrics.scaledDpToPxFloat(5), (int)layout.minY + 1 + ScreenMetrics.scaledDpToPxFloat(5),
					(int)layout.maxX - ScreenMetrics.scaledDpToPxFloat(5), (int)layout.maxY - ScreenMetrics.scaledDpToPxFloat(5), this.activity.thumbnailPaint);
		}
	}

}
